/*
 * Vendor ids with consent and with legitimate interest, in WEBInAppEvent.
 */
package io.galnolor.android.model

data class WEBVendorsData(val consents: List<String>?, val legitimateInterests: List<String>?)
