package app.sdk

import android.app.Activity

/**
 * Shows the consent screen on the given activity when the preloaded page asks for it.
 */
internal class ShowCmpLambda(private val activity: Activity) : () -> Unit {
    override fun invoke() {
        AxeptioSdk.showConsentScreen(activity, false)
    }
}
