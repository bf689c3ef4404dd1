package cookies

import com.squareup.moshi.Moshi
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Holder for the Moshi instance used by [CookieEventHandler].
 */
class JsonAdapterHolder(val moshi: Moshi) {

    /**
     * Handles one preload page event with [CookieEventHandler].
     */
    fun handleEvent(
        eventName: String,
        payload: String?,
        onDismiss: () -> Unit,
        onShowCmp: () -> Unit,
        ioDispatcher: CoroutineDispatcher,
        mainDispatcher: CoroutineDispatcher
    ) {
        CookieEventHandler(
            eventName = eventName,
            payload = payload,
            jsonHolder = this,
            onDismiss = onDismiss,
            onShowCmp = onShowCmp,
            mainDispatcher = mainDispatcher,
            ioDispatcher = ioDispatcher
        ).handle()
    }
}
