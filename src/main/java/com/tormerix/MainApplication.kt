/*
 * Sets up the app process: a React Native host that loads the "index" bundle with Hermes, the
 * autolinked packages plus RNPackage and developer support off, then startup steps that load
 * native libraries, initialize casting and, optionally, Marketing Cloud push. Push setup runs only
 * when the ENABLE_PUSH_NOTIFICATION string resource equals "MARKETINGCLOUD" and the app id
 * resource is non-empty. Push itself is enabled inside the configure callback, only once the SDK
 * reports a successful status.
 */
package com.tormerix

import android.app.Application
import com.bitmovin.player.casting.BitmovinCastManager
import com.facebook.react.PackageList
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.defaults.DefaultReactHost
import com.facebook.react.defaults.DefaultReactNativeHost
import com.facebook.react.flipper.ReactNativeFlipper
import com.facebook.soloader.SoLoader
import com.salesforce.marketingcloud.MarketingCloudConfig
import com.salesforce.marketingcloud.notifications.NotificationCustomizationOptions
import com.salesforce.marketingcloud.sfmcsdk.InitializationStatus
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdkModuleConfig

class MainApplication : Application(), ReactApplication {

  /**
   * Built once per Application instance; the reactHost getter below hands this same host to
   * DefaultReactHost on every read.
   */
  override val reactNativeHost: ReactNativeHost =
      object : DefaultReactNativeHost(this) {
        override fun getPackages(): List<ReactPackage> =
            PackageList(this).packages.apply {
              // Appended to the autolinked list so its native modules register alongside the
              // generated ones.
              add(RNPackage())
            }

        override fun getJSMainModuleName(): String = "index"

        override fun getUseDeveloperSupport(): Boolean = false

        override val isNewArchEnabled: Boolean = false
        override val isHermesEnabled: Boolean = true
      }

  override val reactHost: ReactHost
    get() = DefaultReactHost.getDefaultReactHost(applicationContext, reactNativeHost)

  override fun onCreate() {
    super.onCreate()
    // Must come before any React Native native code is loaded.
    SoLoader.init(this, false)
    BitmovinCastManager.initialize(
      "YOUR_CAST_APP_ID",
      "com.okast.player.caf"
    )

    val pushNotificationProvider = resources.getString(R.string.ENABLE_PUSH_NOTIFICATION)

    /**
     * Salesforce Marketing Cloud push setup.
     */
    if (pushNotificationProvider == "MARKETINGCLOUD") {
      // Each of these when blocks yields the resource when it is non-empty and an empty string
      // otherwise, so the value equals the resource either way.
      val applicationId = when {
        resources.getString(R.string.MC_APP_ID).isNotEmpty() -> resources.getString(R.string.MC_APP_ID)
        else -> { "" }
      }

      val appAccessToken = when {
        resources.getString(R.string.MC_ACCESS_TOKEN).isNotEmpty() -> resources.getString(R.string.MC_ACCESS_TOKEN)
        else -> {""}
      }

      val gcmSenderId = when {
        resources.getString(R.string.FCM_SENDER_ID_FOR_MC_APP).isNotEmpty() -> resources.getString(R.string.FCM_SENDER_ID_FOR_MC_APP)
        else -> {""}
      }

      val marketingCloudServerUrl = when {
        resources.getString(R.string.MC_APP_SERVER_URL).isNotEmpty() -> resources.getString(R.string.MC_APP_SERVER_URL)
        else -> {""}
      }

      // An empty app id skips configuration entirely, so push stays off; the other values are
      // passed through even when empty.
      if (applicationId.isNotEmpty()) {
        SFMCSdk.configure(applicationContext as Application, SFMCSdkModuleConfig.build {
          pushModuleConfig = MarketingCloudConfig.builder().apply {
            setApplicationId(applicationId)
            setAccessToken(appAccessToken)
            setSenderId(gcmSenderId)
            setMarketingCloudServerUrl(marketingCloudServerUrl)
            setNotificationCustomizationOptions(
              NotificationCustomizationOptions.create(R.mipmap.icon_app) // push notification icon
            )
          }.build(applicationContext)
        }) { status: InitializationStatus ->
          // 1 means the SDK finished initializing successfully
          if (status.status == 1) {
            // requestSdk supplies the SDK instance, and mp gives access to the push module whose
            // manager turns push on.
            SFMCSdk.requestSdk { sdk ->
              sdk.mp {
                it.pushMessageManager.enablePush()
              }
            }
          }
        }
      }
    }

    ReactNativeFlipper.initializeFlipper(this, reactNativeHost.reactInstanceManager)
  }
}
