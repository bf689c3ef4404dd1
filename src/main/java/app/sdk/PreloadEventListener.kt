/*
 * Receives JavaScript events from the preload WebView built by AxeptioSdk.loadCmp. Each onEvent
 * logs the event and launches handler.handleEvent on a new MainScope. It passes a teardown lambda
 * and a ShowCmpLambda, so handling continues on the main thread. The teardown works on the WebView
 * and container refs shared with loadCmp, and it resets AxeptioSdk.cmpLoading.
 */
package app.sdk

import android.app.Activity
import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.FrameLayout
import app.webview.clearStoredConsent
import cookies.JsonAdapterHolder
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import web.bridge.JsEventHandler

internal class PreloadEventListener(private val handler: JsonAdapterHolder, private val activity: Activity, private val webViewRef: Ref.ObjectRef<WebView?>, private val containerRef: Ref.ObjectRef<FrameLayout?>) : JsEventHandler {
    /**
     * WebView calls JavascriptInterface methods on a background thread, which is why the work
     * below is launched on the main dispatcher.
     */
    @JavascriptInterface
    override fun onEvent(event: String, payload: String?) {
        // A new ShowCmpLambda and teardown lambda are built for every event.
        val showCmp = ShowCmpLambda(activity)
        // Tears down the preload WebView and allows the CMP to be loaded again
        val clearSilentTrigger = {
            AxeptioSdk.cmpLoading = false
            webViewRef.element?.clearStoredConsent()
            webViewRef.element?.destroy()
            containerRef.element?.removeAllViews()
            webViewRef.element = null
        }
        val mainDispatcher = Dispatchers.Main
        val mainScope = MainScope()
        val ioDispatcher = Dispatchers.IO
        Log.d("axeptiosdk", "PRELOAD: $event - $payload")
        mainScope.launch {
            // Both callbacks and both dispatchers go to handleEvent together with the raw event
            // name and payload.
            handler.handleEvent(event, payload, clearSilentTrigger, showCmp, ioDispatcher, mainDispatcher)
        }
    }
}
