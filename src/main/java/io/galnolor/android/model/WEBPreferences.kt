package io.galnolor.android.model

/**
 * The saved configuration and the consent choices map (e.g. "authorized" -> true, "$2" -> "accepted").
 */
data class WEBPreferences(val config: WEBConfigData?, val consents: MutableMap<String, Any>?)
