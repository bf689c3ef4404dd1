package app.webview

/**
 * Observes SDK consent state and forwards map updates.
 */
internal class ConsentStateObserver(private val host: ConsentPopup) {
    suspend fun observe() {
        // This suspends until the flow completes or the coroutine is cancelled.
        host.manager.googleConsentFlow.collect(ConsentMapCollector)
    }
}
