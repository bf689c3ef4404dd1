/*
 * Starts the app under Robolectric and checks what startup sets up, with and without push
 * resources. The first test uses the resources as built. It expects the cast manager bound to the
 * activity, no Marketing Cloud SDK and no permission request, and then turns the screen to
 * landscape. PushResources shadows Resources.getString so that PushSetupTest can feed push values
 * by id before it reruns the application's onCreate. After each test the static map and the SDK's
 * static field are cleared, so values do not carry into the next test.
 */
package com.tormerix

import android.Manifest
import android.content.res.Configuration
import android.content.res.Resources
import com.bitmovin.player.casting.BitmovinCastManager
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
  @Test
  fun startsWithShippedResourcesWithoutPush() {
    val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    val activity = controller.get()
    assertSame(activity, BitmovinCastManager.getInstance().context)
    var configured = false
    // The flag staying false after requestSdk is taken to mean that no SDK was configured at
    // startup.
    SFMCSdk.requestSdk { configured = true }
    assertFalse(configured)
    assertNull(shadowOf(activity).lastRequestedPermission)

    // The manifest's configChanges make the activity handle the change instead of restarting.
    val landscape = Configuration(activity.resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE }
    controller.configurationChange(landscape)
    assertSame(activity, controller.get())
    // The activity is expected to report the change as a broadcast whose action is the method name
    // and whose newConfig extra carries the landscape configuration.
    val broadcast = shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.last()
    assertEquals("onConfigurationChanged", broadcast.action)
    assertEquals(Configuration.ORIENTATION_LANDSCAPE, broadcast.getParcelableExtra("newConfig", Configuration::class.java)!!.orientation)
  }
}

/** Feeds the app's push resources in, as a build with the Marketing Cloud provider would ship them. */
@Implements(Resources::class)
class PushResources {
  @RealObject lateinit var real: Resources

  @Implementation
  fun getString(id: Int): String = values[id] ?: reflector(ResourcesReflector::class.java, real).getString(id)

  @ForType(Resources::class)
  interface ResourcesReflector {
    @Direct fun getString(id: Int): String
  }

  companion object {
    val values = HashMap<Int, String>()
  }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PushResources::class])
class PushSetupTest {
  // The SDK is process-wide and Robolectric keeps statics between tests: drop this test's SDK and values.
  @After
  fun forgetPushSdk() {
    ReflectionHelpers.setStaticField(SFMCSdk::class.java, "sdk", null)
    PushResources.values.clear()
  }

  /**
   * Puts a Marketing Cloud push setup into the resources, reruns the application's onCreate so it
   * reads them, and reports whether the SDK enabled push. The returned flag is only set inside the
   * two callbacks, so it stays false if either callback has not run before the return. A false
   * result therefore covers both no SDK and push turned off.
   */
  private fun start(appId: String, token: String): Boolean {
    PushResources.values.putAll(mapOf(R.string.ENABLE_PUSH_NOTIFICATION to "MARKETINGCLOUD", R.string.MC_APP_ID to appId,
        R.string.MC_ACCESS_TOKEN to token, R.string.FCM_SENDER_ID_FOR_MC_APP to "sender", R.string.MC_APP_SERVER_URL to "https://mc.example"))
    (RuntimeEnvironment.getApplication() as MainApplication).onCreate()
    var enabled = false
    SFMCSdk.requestSdk { sdk ->
      assertEquals(appId, sdk.config.pushModuleConfig!!.applicationId)
      assertEquals(token, sdk.config.pushModuleConfig!!.accessToken)
      sdk.mp { enabled = it.pushMessageManager.isPushEnabled }
    }
    return enabled
  }

  @Test
  fun usableConfigEnablesPushAndAsksForNotifications() {
    assertTrue(start("app-id", "token"))
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
  }

  @Test
  fun unusableConfigLeavesPushOffAndGrantedPermissionIsNotAsked() {
    // An empty access token makes the setup unusable: push stays off, and with the permission
    // already granted the activity asks for nothing.
    assertFalse(start("app-id", ""))
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    assertNull(shadowOf(activity).lastRequestedPermission)
  }
}
