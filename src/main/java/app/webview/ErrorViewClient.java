/*
 * Forwards WebView resource-load errors to a caller-supplied Kotlin callback, running it once for
 * each reported non-null error.
 */
package app.webview;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ErrorViewClient extends WebViewClient {

    public final Function0<Unit> onError;

    public ErrorViewClient(Function0<Unit> onError) {
        this.onError = onError;
    }

    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // The request is never checked, so a failure on any resource, not only the main page, runs
        // the callback.
        if (error != null) onError.invoke();
    }
}
