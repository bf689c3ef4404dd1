package app.webview

import android.annotation.SuppressLint
import android.app.Activity
import android.net.Uri
import android.webkit.WebView
import web.bridge.JsEventHandler

/**
 * The consent page served by the consent service.
 */
internal const val CONSENT_PAGE_URL = "https://static.consent-service.example/app/sdk/index.html"

/**
 * The name under which the page reaches the JsEventHandler (window.consentSdk.onEvent).
 */
internal const val JS_INTERFACE_NAME = "consentSdk"

/**
 * The page keeps its consent in its local storage; the TC string under this key.
 */
private const val READ_TC_STRING_SCRIPT = "window.localStorage.getItem('IABTCF_TCString') || ''"

private const val CLEAR_STORED_CONSENT_SCRIPT = "window.localStorage.clear()"

/**
 * Loads the consent page with the client id, token, cookies version, popup flag and stored TC
 * string as query parameters. The page's events reach handler; a failed load runs onError.
 */
@SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
internal fun WebView.loadWebView(
  @Suppress("UNUSED_PARAMETER") activity: Activity,
  clientId: String,
  token: String?,
  cookiesVersion: String,
  flag: Boolean,
  consentString: String,
  handler: JsEventHandler,
  onError: () -> Unit
) {
  settings.javaScriptEnabled = true
  settings.domStorageEnabled = true
  addJavascriptInterface(handler, JS_INTERFACE_NAME)
  webViewClient = ErrorViewClient(onError)

  val url = Uri.parse(CONSENT_PAGE_URL).buildUpon()
    .appendQueryParameter("clientId", clientId)
    .appendQueryParameter("token", token.orEmpty())
    .appendQueryParameter("cookiesVersion", cookiesVersion)
    .appendQueryParameter("popupVisible", flag.toString())
    .appendQueryParameter("consentString", consentString)
    .build()
  loadUrl(url.toString())
}

/**
 * Clears the consent the page keeps in its own storage.
 */
internal fun WebView.clearStoredConsent() {
  evaluateJavascript(CLEAR_STORED_CONSENT_SCRIPT, null)
}

/**
 * Reads the page's TC string and hands it to onResult ("" when the page has none).
 */
internal fun WebView.readTcString(onResult: (String) -> Unit) {
  // The script's result arrives JSON encoded, a string in quotes.
  evaluateJavascript(READ_TC_STRING_SCRIPT) { onResult(it.orEmpty().removeSurrounding("\"")) }
}
