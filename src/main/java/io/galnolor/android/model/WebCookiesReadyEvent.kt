package io.galnolor.android.model

/**
 * Payload of the "app:cookies:ready" event.
 */
data class WebCookiesReadyEvent(val subscription: Boolean?, val showCmp: Boolean?)
