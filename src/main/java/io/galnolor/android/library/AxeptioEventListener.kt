package io.galnolor.android.library

import io.galnolor.android.googleconsent.GoogleConsentStatus
import io.galnolor.android.googleconsent.GoogleConsentType

/**
 * Given in by the library's caller through Axeptio.setEventListener to hear about the consent
 * popup.
 */
interface AxeptioEventListener {

    /**
     * The consent popup was closed.
     */
    fun onPopupClosedEvent()

    /**
     * A consent was saved while the popup was open: the cookies text, the latest Google consent
     * (all four types) and the client token.
     */
    fun onPopupConsentEvent(
        cookies: String,
        googleConsent: Map<GoogleConsentType, GoogleConsentStatus>,
        token: String
    )

    /**
     * The page sent a Google consent mode update; the map holds GoogleConsentType keys and
     * GoogleConsentStatus values.
     */
    fun onGoogleConsentModeUpdate(consentMap: Map<*, *>)
}
