package io.galnolor.android.model

/**
 * Payload of the "consent:saved" event: the client token and the saved preferences.
 */
data class WEBContentSavedEvent(val token: String?, val preferences: WEBPreferences?)
