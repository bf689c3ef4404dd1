package io.galnolor.android.model

/**
 * The in-app event queued on app open and close, built from the saved consent.
 */
data class WEBInAppEvent(
    val createdAt: String?,
    val updatedAt: String?,
    val platform: String?,
    val trigger: String?,
    val token: String?,
    val userId: String?,
    val projectId: String?,
    val deviceId: String?,
    val vendors: WEBVendorsData?,
    val packageName: String?,
    val appVersion: String?,
    val config: WEBConfigData?
)
