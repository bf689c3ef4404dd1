package prefs

/**
 * Where consent values are stored; `type` is the companion of the value's type (e.g. String.Companion).
 */
interface PrefsStore {
    fun putValue(key: String, value: Any, type: Any)
}
