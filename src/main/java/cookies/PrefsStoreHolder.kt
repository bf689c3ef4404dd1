package cookies

import prefs.PrefsRepository
import prefs.PrefsStore

/** Exposes a [PrefsRepository] as a [PrefsStore]. */
class PrefsStoreHolder(prefsRepo: PrefsRepository) {
    /**
     * This is the same object as prefsRepo, seen only through the PrefsStore interface.
     */
    val prefsStore: PrefsStore = prefsRepo
}
