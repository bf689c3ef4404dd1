package app.sdk

import android.webkit.ValueCallback
import android.webkit.WebView
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWebView

// Keeps every WebView that loads a page, every script evaluated and the thread that destroys a
// WebView, so a test can play the page.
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

    @Implementation
    public override fun destroy() {
        super.destroy()
        destroyers[realView as WebView] = Thread.currentThread()
    }

    companion object {
        val destroyers = ConcurrentHashMap<WebView, Thread>()
        val pages = CopyOnWriteArrayList<WebView>()
        val scripts = CopyOnWriteArrayList<Pair<String?, ValueCallback<String>?>>()
    }
}
