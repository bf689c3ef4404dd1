/*
 * Saved popup configuration; identifier ends the consent save path.
 */
package io.galnolor.android.model

data class WEBConfigData(val identifier: String?, val language: String?, val cookiesVersion: String?)
