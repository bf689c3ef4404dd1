// Stand-in for Salesforce Marketing Cloud's SFMCSdk (not served here): each configure starts a
// fresh SDK; status 1 when the push config has an application id and an access token.
package com.salesforce.marketingcloud.sfmcsdk

import android.content.Context

class SFMCSdk private constructor(val config: SFMCSdkModuleConfig) {
  private val pushModule = PushModule()

  fun mp(ready: (PushModule) -> Unit) = ready(pushModule)

  companion object {
    private var sdk: SFMCSdk? = null

    fun configure(context: Context, config: SFMCSdkModuleConfig, onInitialized: (InitializationStatus) -> Unit) {
      sdk = SFMCSdk(config)
      val push = config.pushModuleConfig
      val usable = push != null && !push.applicationId.isNullOrEmpty() && !push.accessToken.isNullOrEmpty()
      onInitialized(InitializationStatus(if (usable) 1 else 0))
    }

    fun requestSdk(ready: (SFMCSdk) -> Unit) {
      sdk?.let(ready)
    }
  }
}

class PushModule {
  val pushMessageManager = PushMessageManager()
}

class PushMessageManager {
  var isPushEnabled = false
    private set

  fun enablePush() {
    isPushEnabled = true
  }
}
