package app.webview

import prefs.PrefsRepository
import web.bridge.ConsentKeys

/**
 * One-liner function object to persist TCString.
 */
internal class TcStringSaver(private val host: ConsentPopup) : (String) -> Unit {
    /**
     * The cast throws if the manager's prefsStore is not a PrefsRepository.
     */
    override fun invoke(tcString: String) { (host.manager.prefsStore as PrefsRepository).putValue(ConsentKeys.TCString.key, tcString, String.Companion) }
}
