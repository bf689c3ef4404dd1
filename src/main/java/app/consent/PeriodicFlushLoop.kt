package app.consent

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class PeriodicFlushLoop(private val repository: ApiRepository) {
    // Flushes the event queue once a minute.
    suspend fun run() {
        while (true) {
            delay(60_000)
            // Each flush runs in its own coroutine, so a slow flush never delays the timer.
            repository.scope.launch { EventFlushJob(repository).run() }
        }
    }
}
