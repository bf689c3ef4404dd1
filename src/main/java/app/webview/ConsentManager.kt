package app.webview

import android.util.Log
import app.consent.ApiRepository
import cookies.MoshiProvider
import cookies.ParseGoogleConsentUseCase
import cookies.PrefsStoreHolder
import io.galnolor.android.googleconsent.GoogleConsentStatus
import io.galnolor.android.googleconsent.GoogleConsentType
import io.galnolor.android.model.WEBContentSavedEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.map
import prefs.PrefsStore
import web.bridge.ConsentKeys

/**
 * Holds the popup's configuration and the consent state the popup reads. One shared instance,
 * built by ConsentManagerProvider.
 */
internal class ConsentManager(
  val prefsStore: PrefsStore,
  val apiRepository: ApiRepository,
  val storeConsents: PrefsStoreHolder,
  private val parseGoogleConsent: ParseGoogleConsentUseCase,
  val parseTcfPayload: MoshiProvider,
  val coroutineScope: CoroutineScope
) {
  var clientId: String = ""
    private set

  var clientToken: String = ""
    private set

  private var cookiesVersion: String = ""

  private var popupVisibleFlag: Boolean = false

  /**
   * The latest Google consent sent by the page; empty until the page sends one.
   */
  val googleConsentFlow = MutableStateFlow<Map<GoogleConsentType, GoogleConsentStatus>>(emptyMap())

  /**
   * The popup's user action events that are forwarded to the API.
   */
  val purposeNames = listOf("popin:accept", "popin:deny", "cookies:customise", "intro:accept", "intro:deny")

  /**
   * The consent choices of each consent saved (savePopupData) after collection starts: the
   * stored value present when collection starts is skipped.
   */
  val state: Flow<MutableMap<String, Any>?> = apiRepository.inAppEventRepo.dataStore.data
    .drop(1)
    .map { readConsents(it.payload) }

  fun setClientId(clientId: String) {
    this.clientId = clientId
  }

  fun setCookiesVersion(cookiesVersion: String) {
    this.cookiesVersion = cookiesVersion
  }

  fun getCookiesVersion(): String = cookiesVersion

  fun setToken(token: String) {
    clientToken = token
  }

  fun getToken(): String = clientToken

  fun setPopupVisible(visible: Boolean) {
    popupVisibleFlag = visible
  }

  fun isPopupVisible(): Boolean = popupVisibleFlag

  fun savePopupOnGoing(onGoing: Boolean) {
    prefsStore.putValue("AX_POPUP_ON_GOING", onGoing, Boolean)
  }

  /**
   * The stored TC string, "" when none.
   */
  fun readTcString(): String = apiRepository.prefRepo.prefs.getString(ConsentKeys.TCString.key, "") ?: ""

  /**
   * The latest Google consent with all four types; types the page did not send are denied.
   */
  fun parseGoogleConsent(): Map<GoogleConsentType, GoogleConsentStatus> =
    parseGoogleConsent.parse(googleConsentFlow.value)

  // An empty payload means nothing saved; a payload that does not parse gives no choices.
  private fun readConsents(payload: String): MutableMap<String, Any>? {
    if (payload.isEmpty()) return null
    return try {
      parseTcfPayload.moshi.adapter(WEBContentSavedEvent::class.java).fromJson(payload)?.preferences?.consents
    } catch (e: Exception) {
      Log.e("axeptiosdk", "Failed to read saved consent", e)
      null
    }
  }

  companion object {
    @Volatile
    var instance: ConsentManager? = null
  }
}
