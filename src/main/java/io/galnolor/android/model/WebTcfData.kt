package io.galnolor.android.model

/**
 * TCF data sent by the consent page with the "iabtcf" event; each field is stored under its IABTCF key.
 */
data class WebTcfData(
    val tcString: String?,
    val cmpSdkID: Int?,
    val cmpSdkVersion: Int?,
    val policyVersion: Int?,
    val gdprApplies: Int?,
    val publisherCC: String?,
    val purposeOneTreatment: Int?,
    val useNonStandardTexts: Int?,
    val vendorConsents: String?,
    val vendorLegitimateInterests: String?,
    val purposeConsents: String?,
    val purposeLegitimateInterests: String?,
    val specialFeaturesOptIns: String?,
    val publisherConsent: String?,
    val publisherLegitimateInterests: String?,
    val publisherCustomPurposesConsents: String?,
    val publisherCustomPurposesLegitimateInterests: String?,
    val additionalConsent: String?,
    val enableAdvertiserConsentMode: String?
)
