/*
 * Lists the IAB TCF values that the page's iabtcf event delivers and PrefsStore keeps, each with
 * the type it is stored as. defaultValue is passed to putValue as the type, so an Int entry is
 * stored as an Int and any other entry as a String.
 */
package web.bridge

/**
 * The IAB TCF preference keys. defaultValue is the companion of the value's type (String or Int),
 * passed to PrefsStore.putValue as the type.
 */
enum class ConsentKeys(val key: String, val defaultValue: Any) {
    /**
     * Six entries are Int (the id, the version fields and the two flags); the other thirteen are
     * String.
     */
    TCString("IABTCF_TCString", String),
    CmpSdkID("IABTCF_CmpSdkID", Int),
    CmpSdkVersion("IABTCF_CmpSdkVersion", Int),
    PolicyVersion("IABTCF_PolicyVersion", Int),
    gdprApplies("IABTCF_gdprApplies", Int),
    PublisherCC("IABTCF_PublisherCC", String),
    PurposeOneTreatment("IABTCF_PurposeOneTreatment", Int),
    UseNonStandardTexts("IABTCF_UseNonStandardTexts", Int),
    VendorConsents("IABTCF_VendorConsents", String),
    VendorLegitimateInterests("IABTCF_VendorLegitimateInterests", String),
    PurposeConsents("IABTCF_PurposeConsents", String),
    PurposeLegitimateInterests("IABTCF_PurposeLegitimateInterests", String),
    SpecialFeaturesOptIns("IABTCF_SpecialFeaturesOptIns", String),
    PublisherConsent("IABTCF_PublisherConsent", String),
    PublisherLegitimateInterests("IABTCF_PublisherLegitimateInterests", String),
    PublisherCustomPurposesConsents("IABTCF_PublisherCustomPurposesConsents", String),
    PublisherCustomPurposesLegitimateInterests("IABTCF_PublisherCustomPurposesLegitimateInterests", String),
    IABTCF_AddtlConsent("IABTCF_AddtlConsent", String),
    IABTCF_EnableAdvertiserConsentMode("IABTCF_EnableAdvertiserConsentMode", String);

    companion object {
        /**
         * keys holds every entry in declaration order; the tests check that each one is stored
         * after an iabtcf event.
         */
        val keys = entries
    }
}
