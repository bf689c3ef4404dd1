// Stand-in for Salesforce Marketing Cloud's SFMCSdkModuleConfig (not served here).
package com.salesforce.marketingcloud.sfmcsdk

import com.salesforce.marketingcloud.MarketingCloudConfig

class SFMCSdkModuleConfig private constructor(val pushModuleConfig: MarketingCloudConfig?) {
  class Builder {
    var pushModuleConfig: MarketingCloudConfig? = null
  }

  companion object {
    fun build(block: Builder.() -> Unit): SFMCSdkModuleConfig =
        SFMCSdkModuleConfig(Builder().apply(block).pushModuleConfig)
  }
}
