package app.webview

/**
 * Handles the cookies close event; encapsulates dismiss flow.
 */
internal class CloseEventHandler(private val eventName: String, private val host: ConsentPopup) {
    fun handle() {
        if (eventName == "cookies:close") {
            // Both WebView calls are skipped when webView is null, but close always runs.
            host.webView?.let { it.readTcString(TcStringSaver(host)) }
            host.webView?.let { it.clearStoredConsent() }
            host.close()
        }
    }
}
