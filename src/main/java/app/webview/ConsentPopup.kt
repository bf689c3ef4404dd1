/*
 * Shows the consent page in a full-screen, transparent dialog and passes its JavaScript events to
 * the shared ConsentManager and the SDK's listeners. Construction first pushes the popup settings
 * into the manager and marks a popup as ongoing. It then starts two collectors tied to job and
 * loads the WebView with this object as the JavaScript handler. onEvent stores consent data,
 * updates the Google consent flow, forwards tracked events and, after certain events, schedules
 * close(), which nulls dialog and webView.
 */
package app.webview

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.RelativeLayout
import android.widget.Toast
import app.sdk.AxeptioSdk
import io.galnolor.android.googleconsent.GoogleConsentStatus
import io.galnolor.android.googleconsent.GoogleConsentType
import io.galnolor.android.model.WebTcfData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import web.bridge.JsEventHandler

internal class ConsentPopup(
  activity: Activity,
  clientId: String,
  cookiesVersion: String,
  clientToken: String,
  hasConsent: Boolean,
  cancelable: Boolean,
) : JsEventHandler {

  internal var dialog: Dialog? = Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)

  internal val manager = ConsentManagerProvider(activity.application, CoroutineScope(Dispatchers.IO)).getConsentManager()

  /**
   * Parent of the two collectors started in startStateCollection; close() cancels it.
   */
  val job = Job()

  /**
   * If creating the WebView throws, close() runs from inside this initializer. That works because
   * dialog, manager and job are declared above, so they are already set.
   */
  internal var webView: WebView? = try {
    WebView(activity)
  } catch (e: RuntimeException) {
    Toast.makeText(activity, "Missing WebView on device.", Toast.LENGTH_SHORT).show()
    Log.e("axeptiosdk", "No WebView installed on device.")
    close()
    null
  }

  init {

    // The WebView is loaded from the manager's values, so these setters must run before
    // loadWebView below.
    manager.setClientId(clientId)
    manager.setCookiesVersion(cookiesVersion)
    manager.setToken(clientToken)
    manager.setPopupVisible(hasConsent)
    // Cleared again by close() and by cancelling the dialog. Not set when the missing WebView has
    // already closed the popup.
    if (dialog != null) manager.savePopupOnGoing(true)

    startStateCollection()

    // Set up the WebView with the popup's configuration
    webView?.let { it ->
      it.loadWebView(
        activity,
        manager.clientId,
        manager.getToken(),
        manager.getCookiesVersion(),
        manager.isPopupVisible(),
        manager.readTcString(),
        this,
        DialogDismissAction(this)
      )
    }

    // Set the popup's params
    val param = RelativeLayout.LayoutParams(
      RelativeLayout.LayoutParams.MATCH_PARENT,
      RelativeLayout.LayoutParams.MATCH_PARENT
    )

    dialog?.window?.setDimAmount(0f)
    webView?.let { dialog?.addContentView(it, param) }
    dialog?.window?.setBackgroundDrawable(ColorDrawable(activity.resources.getColor(android.R.color.transparent, null)))
    dialog?.setCancelable(cancelable)
    // Cancelling the dialog, such as by a back press when cancelable is true, goes through
    // onDialogCancel.
    dialog?.setOnCancelListener { this.onDialogCancel(it) }
  }

  private fun onDialogCancel(dialogInterface: DialogInterface?) {
    close()
    manager.savePopupOnGoing(false)
  }

  fun close() {
    // A popup closes once, though both the accept and the saved events ask for it.
    if (dialog == null) return
    AxeptioSdk.eventListeners.forEach { it.onPopupClosedEvent() }
    manager.savePopupOnGoing(false)
    manager.apiRepository.flushEvents()
    job.cancel()
    webView = null
    dialog?.dismiss()
    // After this, parseAndStore returns null and a repeated close() does nothing.
    dialog = null
  }

  /**
   * Called by the page through the JavaScript bridge, on a thread other than the main one. The
   * checks below are not exclusive, so one event can match several of them.
   */
  @JavascriptInterface
  override fun onEvent(event: String, props: String?) {
    Log.d("axeptiosdk", "POP UP: ${event} - ${props}")

    if (event == "consent:saved") {
      manager.apiRepository.savePopupData(props)
      manager.apiRepository.saveGoogleConsent(props, manager.clientId)
    }

    if (event == "iabtcf" && props != null) {
      // Try to parse the consent data from the props JSON string
      val consentData = try {
        manager.parseTcfPayload.moshi.adapter(WebTcfData::class.java).fromJson(props)
      } catch (e: Exception) {
        Log.e("axeptiosdk", "Failed to parse consent data", e)
        null
      }

      if (consentData != null) {
        // Persist each parsed field to preferences
        manager.coroutineScope.launch {
          TcfDataUpdater(manager, consentData).update()
        }
      }
    }

    if (event == "google:consent-mode-v2-update") {
      props?.let {
        val consentMap = it.parseConsentString()

        if (consentMap != null) {
          // The whole map replaces the flow's value, so types missing from the payload arrive as
          // DENIED.
          manager.googleConsentFlow.update { consentMap }
        }
      }
    }

    // Forward tracked events to the API
    if (manager.purposeNames.contains(event) && !props.isNullOrEmpty()) {
      manager.apiRepository.sendEvents(listOf(props.replace("sdk-app-tcf", "sdk-android")))
    }

    // A fresh MainScope moves the close handling to the main thread. It is not tied to job, so a
    // delayed close still fires after an earlier one, and close() then returns at once.
    MainScope().launch {
      CloseEventHandler(event, this@ConsentPopup).handle()
      closePopup(event)
    }

  }

  // Reads a flat JSON object of "type": "status" pairs; types not listed stay denied
  private fun String.parseConsentString(): MutableMap<GoogleConsentType, GoogleConsentStatus> {
    // Example: {"ad_storage": "granted", "analytics_storage": "maybe"} gives AD_STORAGE GRANTED.
    // Every other type stays DENIED, including analytics storage, because the unknown status is
    // skipped.
    val consentMap = GoogleConsentType.entries.associateWith { GoogleConsentStatus.DENIED }.toMutableMap()
    val pairs = trimIndent()
      .removePrefix("{")
      .removeSuffix("}")
      .split(",")
      .map { it.trim() }

    for (pair in pairs) {
      val parts = pair.split(":").map { it.trim().removeSurrounding("\"") }
      val key = parts[0]
      // An entry without a colon, as in an empty object, has no status and is skipped.
      val value = parts.getOrNull(1) ?: continue

      val type = when (key) {
        "ad_storage" -> GoogleConsentType.AD_STORAGE
        "ad_user_data" -> GoogleConsentType.AD_USER_DATA
        "ad_personalization" -> GoogleConsentType.AD_PERSONALIZATION
        "analytics_storage" -> GoogleConsentType.ANALYTICS_STORAGE
        else -> null
      } ?: continue

      val status = when (value) {
        "granted" -> GoogleConsentStatus.GRANTED
        "denied" -> GoogleConsentStatus.DENIED
        else -> null
      }

      if (status == null || !consentMap.containsKey(type)) {
        continue
      }
      consentMap[type] = status
    }
    return consentMap
  }

  fun startStateCollection() {
    // Forwards the page's Google consent updates to the listeners.
    CoroutineScope(job + Dispatchers.Main).launch {
      ConsentStateObserver(this@ConsentPopup).observe()
    }
    CoroutineScope(job + Dispatchers.Main).launch {
      // Each state emission is turned into a summary by parseAndStore. A null summary, as after
      // close() or with no matching entry, notifies no listener.
      manager.state.collect {
        val cookies = it.parseAndStore()
        cookies?.let { c ->
          for (i in AxeptioSdk.eventListeners) {
            i.onPopupConsentEvent(
              cookies = c,
              googleConsent = manager.parseGoogleConsent(),
              token = manager.clientToken
            )
          }
        }
      }
    }
  }

  /**
   * Each matching entry overwrites cookies, so the summary comes from the last match in iteration
   * order. An authorized key gives the accepted-all or denied-all text, and an entry valued
   * accepted or denied gives a bullet line with its purpose name.
   */
  private fun MutableMap<String, Any>?.parseAndStore(): String? {
    val context = dialog?.context ?: return null
    var cookies: String? = null
    this?.map {

      if (it.key == "authorized") {
        if (this["authorized"] == true) {
          cookies = context.getString(R.string.ax_accepted_all)
        } else {
          cookies = context.getString(R.string.ax_denied_all)
        }
      } else {

        if ((it.value == "accepted") || (it.value == "denied")) {

          val consent = if (it.value == "accepted") {
            context.getString(R.string.ax_accepted_all)
          } else {
            context.getString(R.string.ax_denied_all)
          }

          // Example: key "`$-3`" loses its dash, then its backticks, then its dollar sign, leaving
          // "3". That picks USER_DEFINED_COOKIES[3], or the fallback text when the list has no
          // fourth entry.
          val index = it.key.replace("-", "")
            .removeSurrounding(prefix = "`", suffix = "`")
            .removePrefix("\$")

          val value = if (BuildConfig.USER_DEFINED_COOKIES.size > index.toInt()) {
            BuildConfig.USER_DEFINED_COOKIES[index.toInt()]
          } else {
            "No purpose name found"
          }

          cookies = "• $value : $consent"
        }
      }
    }
    return cookies
  }

  private suspend fun closePopup(event: String?) {
    when (event) {
      "popin:accept", "popin:deny", "cookies:customise", "intro:accept", "intro:deny", "consent:saved" -> {
        // Listed events close after 200 ms in debug builds and 1000 ms otherwise.
        delay((if (BuildConfig.DEBUG) 200 else 1000).toLong())
        close()
      }
    }
  }
}
