package app.webview

import web.bridge.ConsentKeys

/**
 * One-liner function object to persist TCString.
 */
internal class TcStringSaver(private val host: ConsentPopup) : (String) -> Unit {
    override fun invoke(tcString: String) { host.manager.prefsStore.putValue(ConsentKeys.TCString.key, tcString, String) }
}
