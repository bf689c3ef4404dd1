/*
 * The consent states; DENIED fills any type the page omitted.
 */
package io.galnolor.android.googleconsent

enum class GoogleConsentStatus {
    GRANTED,
    DENIED,
}
