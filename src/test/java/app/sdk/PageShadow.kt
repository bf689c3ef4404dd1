package app.sdk

import android.webkit.ValueCallback
import android.webkit.WebView
import java.util.concurrent.CopyOnWriteArrayList
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWebView

// Keeps every WebView that loads a page and every script evaluated, so a test can play the page.
@Implements(WebView::class)
class PageShadow : ShadowWebView() {
    @Implementation
    public override fun loadUrl(url: String?) {
        super.loadUrl(url)
        pages += realView as WebView
    }

    @Implementation
    public override fun evaluateJavascript(script: String?, callback: ValueCallback<String>?) {
        super.evaluateJavascript(script, callback)
        scripts += script to callback
    }

    companion object {
        val pages = CopyOnWriteArrayList<WebView>()
        val scripts = CopyOnWriteArrayList<Pair<String?, ValueCallback<String>?>>()
    }
}
