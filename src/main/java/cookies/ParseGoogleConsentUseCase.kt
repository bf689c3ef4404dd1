package cookies

import io.galnolor.android.googleconsent.GoogleConsentStatus
import io.galnolor.android.googleconsent.GoogleConsentType

/**
 * Gives a Google consent map with all four types; the types missing from the given map are denied.
 */
class ParseGoogleConsentUseCase {
    fun parse(consent: Map<GoogleConsentType, GoogleConsentStatus>): Map<GoogleConsentType, GoogleConsentStatus> =
        GoogleConsentType.entries.associateWith { consent[it] ?: GoogleConsentStatus.DENIED }
}
