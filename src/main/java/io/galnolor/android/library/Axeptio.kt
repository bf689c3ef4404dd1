package io.galnolor.android.library

import android.app.Activity
import android.net.Uri

interface Axeptio {

    /**
     * token may be omitted and defaults to null; overriding implementations inherit this default
     * and cannot declare their own.
     */
    fun initialize(activity: Activity, clientId: String, cookiesVersion: String, token: String? = null)

    fun getToken(): String?

    /**
     * managePreferencesUseCase defaults to false when callers leave it out.
     */
    fun showConsentScreen(activity: Activity, managePreferencesUseCase: Boolean = false)

    fun clearConsents()

    fun setEventListener(listener: AxeptioEventListener)

    fun removeEventListener(listener: AxeptioEventListener)

    /**
     * Appends an Axeptio token to an existing URL.
     *
     * @param uri  The base URL to append the token to
     * @param token  The token to append
     * @return  A Uri carrying the token
     */
    fun appendAxeptioToken(uri: Uri, token: String): Uri
}
