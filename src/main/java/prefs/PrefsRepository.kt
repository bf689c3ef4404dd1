package prefs

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager

/**
 * SharedPreferences-backed implementation that stores consent values.
 */
class PrefsRepository(appContext: Context) : PrefsStore {
    val prefs: SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(appContext)

    // `type` is the companion of the value's type (e.g. String.Companion); other types are ignored.
    override fun putValue(key: String, value: Any, type: Any) {
        val editor = when (type) {
            String.Companion -> prefs.edit().putString(key, value as String)
            Int.Companion -> prefs.edit().putInt(key, value as Int)
            Boolean.Companion -> prefs.edit().putBoolean(key, value as Boolean)
            else -> return
        }
        // apply writes asynchronously, so the value may not yet be on disk on return.
        editor.apply()
    }

    /**
     * Removes every consent key and the client token; other keys stay.
     */
    fun clearAll() {
        PrefsClearAction(this).clear()
    }
}
