package cookies

import com.squareup.moshi.JsonAdapter
import io.galnolor.android.model.WebCookiesReadyEvent
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Handles the cookies ready and close events.
 */
class CookieEventHandler(
    private val eventName: String,
    private val payload: String?,
    private val jsonHolder: JsonAdapterHolder,
    private val onDismiss: () -> Unit,
    private val onShowCmp: () -> Unit,
    private val mainDispatcher: CoroutineDispatcher,
    private val ioDispatcher: CoroutineDispatcher
) {
    fun handle() {
        if (eventName == "app:cookies:ready" && payload != null) {
            val adapter: JsonAdapter<WebCookiesReadyEvent> =
                jsonHolder.moshi.adapter(WebCookiesReadyEvent::class.java)
            // Malformed JSON throws here, while a JSON null literal yields null and nothing else
            // happens.
            val evt = adapter.fromJson(payload)
            if (evt != null) {
                // Order matters: subscription == false wins even when showCmp is true, and null
                // flags fall through to the delayed dismiss.
                when {
                    evt.subscription == false -> onDismiss()
                    evt.showCmp == true -> {
                        onShowCmp()
                        onDismiss()
                    }
                    else -> {
                        // Neither unsubscribed nor asked to show the CMP: dismiss after a delay.
                        // The wait runs on IO; the dismiss touches views, so it runs on main.
                        CoroutineScope(ioDispatcher).launch {
                            DelayedDispatch(mainDispatcher) { onDismiss() }.run()
                        }
                    }
                }
            }
        }
        // This check is separate, needs no payload, and only matches this exact name.
        if (eventName == "app:cookies:close") {
            onDismiss()
        }
    }
}
