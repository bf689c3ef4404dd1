/*
 * Deletes every key in ConsentKeys.keys, plus the client token, from the repository's preferences.
 */
package prefs

import web.bridge.ConsentKeys

class PrefsClearAction(private val repo: PrefsRepository) {
    fun clear() {
        ConsentKeys.keys.forEach {
            // Each key gets its own editor, and apply() saves it asynchronously.
            repo.prefs.edit().remove(it.key).apply()
        }
        repo.prefs.edit().remove("AX_CLIENT_TOKEN").apply()
    }
}
