package cookies

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Waits one second, then runs the action on the given dispatcher.
 */
class DelayedDispatch(
    private val dispatcher: CoroutineDispatcher,
    private val block: () -> Unit
) {
    suspend fun run() {
        // If the caller is cancelled during this wait, the action never runs.
        delay(1_000)
        withContext(dispatcher) {
            InvokeAction(block).run()
        }
    }
}
