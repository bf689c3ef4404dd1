/*
 * Contract for event receivers whose onEvent, marked @JavascriptInterface, page scripts can call.
 */
package web.bridge;

import android.webkit.JavascriptInterface;

public interface JsEventHandler {
    @JavascriptInterface
    void onEvent(String eventName, String content);
}
