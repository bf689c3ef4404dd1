package app.webview

/**
 * Handles the cookies close event; encapsulates dismiss flow.
 */
class CloseEventHandler(private val eventName: String, private val host: ConsentPopup) {
    fun handle() {
        if (eventName == "cookies:close") {
            // Both WebView calls are skipped when webView is null, but close always runs.
            host.webView?.let { WebViews.readTcString(it, TcStringSaver(host)) }
            host.webView?.let { WebViews.clearStoredConsent(it) }
            host.close()
        }
    }
}
