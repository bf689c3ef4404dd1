/*
 * The four types; ParseGoogleConsentUseCase gives each one an entry.
 */
package io.galnolor.android.googleconsent

enum class GoogleConsentType {
    AD_STORAGE,
    AD_USER_DATA,
    AD_PERSONALIZATION,
    ANALYTICS_STORAGE,
}
