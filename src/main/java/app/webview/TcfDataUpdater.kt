/*
 * Copies a WebTcfData parsed from the page into the manager's preferences store, one putValue per
 * field under that field's ConsentKeys key, each call also given the key's default value. Null
 * fields are not skipped but written as a fallback: empty text for strings and 0 for numbers, with
 * gdprApplies as the exception.
 */
package app.webview

import io.galnolor.android.model.WebTcfData
import web.bridge.ConsentKeys

internal class TcfDataUpdater(
  private val manager: ConsentManager,
  private val data: WebTcfData,
) {
  suspend fun update() {
    // The store comes from the manager's storeConsents, and the writes are issued one after
    // another in this order inside a single suspend call.
    val prefsStore = manager.storeConsents.prefsStore
    // A payload without a TC string therefore overwrites any stored one with empty text.
    prefsStore.putValue(ConsentKeys.TCString.key, data.tcString.orEmpty(), ConsentKeys.TCString.defaultValue)
    prefsStore.putValue(ConsentKeys.CmpSdkID.key, data.cmpSdkID ?: 0, ConsentKeys.CmpSdkID.defaultValue)
    prefsStore.putValue(ConsentKeys.CmpSdkVersion.key, data.cmpSdkVersion ?: 0, ConsentKeys.CmpSdkVersion.defaultValue)
    prefsStore.putValue(ConsentKeys.PolicyVersion.key, data.policyVersion ?: 0, ConsentKeys.PolicyVersion.defaultValue)
    // A missing gdprApplies is stored as 1, unlike the other numbers, which fall back to 0.
    prefsStore.putValue(ConsentKeys.gdprApplies.key, data.gdprApplies ?: 1, ConsentKeys.gdprApplies.defaultValue)
    prefsStore.putValue(ConsentKeys.PublisherCC.key, data.publisherCC.orEmpty(), ConsentKeys.PublisherCC.defaultValue)
    prefsStore.putValue(ConsentKeys.PurposeOneTreatment.key, data.purposeOneTreatment ?: 0, ConsentKeys.PurposeOneTreatment.defaultValue)
    prefsStore.putValue(ConsentKeys.UseNonStandardTexts.key, data.useNonStandardTexts ?: 0, ConsentKeys.UseNonStandardTexts.defaultValue)
    prefsStore.putValue(ConsentKeys.VendorConsents.key, data.vendorConsents.orEmpty(), ConsentKeys.VendorConsents.defaultValue)
    prefsStore.putValue(ConsentKeys.VendorLegitimateInterests.key, data.vendorLegitimateInterests.orEmpty(), ConsentKeys.VendorLegitimateInterests.defaultValue)
    prefsStore.putValue(ConsentKeys.PurposeConsents.key, data.purposeConsents.orEmpty(), ConsentKeys.PurposeConsents.defaultValue)
    prefsStore.putValue(ConsentKeys.PurposeLegitimateInterests.key, data.purposeLegitimateInterests.orEmpty(), ConsentKeys.PurposeLegitimateInterests.defaultValue)
    prefsStore.putValue(ConsentKeys.SpecialFeaturesOptIns.key, data.specialFeaturesOptIns.orEmpty(), ConsentKeys.SpecialFeaturesOptIns.defaultValue)
    prefsStore.putValue(ConsentKeys.PublisherConsent.key, data.publisherConsent.orEmpty(), ConsentKeys.PublisherConsent.defaultValue)
    prefsStore.putValue(ConsentKeys.PublisherLegitimateInterests.key, data.publisherLegitimateInterests.orEmpty(), ConsentKeys.PublisherLegitimateInterests.defaultValue)
    prefsStore.putValue(ConsentKeys.PublisherCustomPurposesConsents.key, data.publisherCustomPurposesConsents.orEmpty(), ConsentKeys.PublisherCustomPurposesConsents.defaultValue)
    prefsStore.putValue(ConsentKeys.PublisherCustomPurposesLegitimateInterests.key, data.publisherCustomPurposesLegitimateInterests.orEmpty(), ConsentKeys.PublisherCustomPurposesLegitimateInterests.defaultValue)
    prefsStore.putValue(ConsentKeys.IABTCF_AddtlConsent.key, data.additionalConsent.orEmpty(), ConsentKeys.IABTCF_AddtlConsent.defaultValue)
    // A null advertiser consent mode value is written as empty text, like the other strings.
    prefsStore.putValue(ConsentKeys.IABTCF_EnableAdvertiserConsentMode.key, data.enableAdvertiserConsentMode ?: "", ConsentKeys.IABTCF_EnableAdvertiserConsentMode.defaultValue)
  }

}
