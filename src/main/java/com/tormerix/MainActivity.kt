package com.tormerix

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.bitmovin.player.casting.BitmovinCastManager
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactActivityDelegate
import com.zoontek.rnbootsplash.RNBootSplash

class MainActivity : ReactActivity() {

  /**
   * Returns the name of the main component registered from JavaScript. This is used to schedule
   * rendering of the component.
   */
  override fun getMainComponentName(): String = "TormeRix"

  /**
   * Returns the instance of the [ReactActivityDelegate]. We use [DefaultReactActivityDelegate]
   * which allows you to enable New Architecture with a single boolean flags [fabricEnabled]
   */
  override fun createReactActivityDelegate(): ReactActivityDelegate =
      DefaultReactActivityDelegate(this, mainComponentName, DefaultNewArchitectureEntryPoint.fabricEnabled)

  /**
   * Passes null instead of savedInstanceState, so a recreated activity never restores saved view
   * or fragment state and always starts fresh.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    // Runs before super.onCreate so the splash is in place before the activity sets up its
    // content.
    RNBootSplash.init(this)
    // Gives the cast manager this activity as its context on every creation, so a recreated
    // activity replaces the earlier one.
    BitmovinCastManager.getInstance().updateContext(this)
    super.onCreate(null)

    val pushNotificationProvider = resources.getString(R.string.ENABLE_PUSH_NOTIFICATION)

    /**
     * Android 13 Push Notification Permission request
     */
    if (pushNotificationProvider == "MARKETINGCLOUD" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      // Only with the MARKETINGCLOUD provider on API 33 and up, where POST_NOTIFICATIONS must be
      // granted at runtime.
      requestPermissions()
    }
  }

  override fun onConfigurationChanged(newConfig:  Configuration) {
    super.onConfigurationChanged(newConfig)
    val intent = Intent("onConfigurationChanged")
    intent.putExtra("newConfig", newConfig)
    // Runs after super so the activity has already applied the new configuration; receivers match
    // the "onConfigurationChanged" action.
    this.sendBroadcast(intent)
  }

  fun requestPermissions() {
    val hasPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED

    if (!hasPermission) {
      // 101 is the request code returned with the user's answer.
      ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.POST_NOTIFICATIONS), 101)
    }
  }
}
