/*
 * Singleton that holds the configuration set by initialize and preloads the CMP in a hidden
 * WebView. initialize must run first: showConsentScreen and loadCmp throw while clientId or
 * cookiesVersion is null. Each initialize resets the popup flag and swaps in a new process
 * lifecycle observer. It then loads the CMP on the first global layout and on each return to
 * foreground. cmpLoading is shared with PreloadEventListener: loadCmp sets it, and either the
 * loadWebView teardown callback or the listener's teardown clears it, allowing another preload.
 */
package app.sdk

import android.app.Activity
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.lifecycle.ProcessLifecycleOwner
import app.consent.ApiRepository
import app.lifecycle.LifecycleAppObserver
import app.lifecycle.ReloadListener
import app.webview.ConsentPopup
import app.webview.clearStoredConsent
import app.webview.loadWebView
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import cookies.JsonAdapterHolder
import io.galnolor.android.library.Axeptio
import io.galnolor.android.library.AxeptioEventListener
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import prefs.PrefsRepository
import web.bridge.ConsentKeys

/**
 * Axeptio SDK entry point. Keeps the configuration and preloads the CMP
 * in a hidden WebView.
 */
object AxeptioSdk : Axeptio {
    /**
     * clientId and cookiesVersion stay null until initialize; that null is the "not initialized"
     * test used by showConsentScreen and loadCmp.
     */
    private var clientId: String? = null
    private var cookiesVersion: String? = null
    /**
     * Only replaced when initialize gets a non-null token; a null argument keeps the earlier
     * value.
     */
    private var token: String? = null

    /**
     * Null before initialize, so getToken returns null and clearConsents does nothing until then.
     */
    private var prefs: PrefsRepository? = null

    /**
     * A HashSet, so adding the same listener twice keeps one entry, and removing an absent one
     * does nothing.
     */
    internal val eventListeners = HashSet<AxeptioEventListener>()

    /**
     * True from the start of a preload until a teardown resets it; while true, loadCmp does
     * nothing.
     */
    internal var cmpLoading = false

    /**
     * The process observer of the last initialize, and the one reload listener: initialize again,
     * as after the activity is recreated, replaces the observer and the reload action.
     */
    private var appObserver: LifecycleAppObserver? = null
    /**
     * One instance lives across all initialize calls; only its reloadAction is cleared or
     * replaced.
     */
    private val reloadListener = ReloadListener()

    /**
     * After initialize this gives the stored token, or "" when none was stored.
     */
    override fun getToken(): String? = prefs?.let { it.prefs.getString("AX_CLIENT_TOKEN", "") ?: "" }

    override fun initialize(activity: Activity, clientId: String, cookiesVersion: String, token: String?) {
        val prefs = PrefsRepository(activity.application)
        this.prefs = prefs
        // Clears a popup flag left true from earlier, which would otherwise make showConsentScreen
        // return without showing anything.
        prefs.putValue("AX_POPUP_ON_GOING", false, Boolean)
        // Removing the old observer first stops its foreground action from loading the CMP into an
        // earlier activity.
        appObserver?.let { ProcessLifecycleOwner.get().lifecycle.removeObserver(it) }
        reloadListener.reloadAction = null

        this.clientId = clientId
        this.cookiesVersion = cookiesVersion
        token?.let {
            this.token = it
            this.prefs?.putValue("AX_CLIENT_TOKEN", it, String)
        }

        // Load the CMP once, on the first global layout of the window
        var onGlobalLayout: (() -> Unit)? = {
            loadCmp(activity)
        }
        // The listener itself stays registered; setting the captured lambda to null after its
        // first call makes every later layout a no-op.
        activity.window.decorView.rootView.viewTreeObserver.addOnGlobalLayoutListener {
            onGlobalLayout?.invoke()
            onGlobalLayout = null
        }

        ProcessLifecycleOwner.get().lifecycle.addObserver(
            LifecycleAppObserver(
                ApiRepository.createRepository(activity.application),
                activity.application.packageName,
                clientId, { // foregroundAction
                    // On foreground the CMP is loaded, which is a no-op while a preload is
                    // running, and the reload action is re-registered for this activity.
                    loadCmp(activity)
                    reloadListener.register(activity) {
                        loadCmp(activity)
                    }
                }
            ) { // backgroundAction
                reloadListener.reloadAction = null
            }.also { appObserver = it },
        )

        val repository = ApiRepository.createRepository(activity.application)
        // Queued events are flushed in the repository's own scope; initialize does not wait for
        // it.
        repository.scope.launch { repository.flushEvents() }
    }

    override fun removeEventListener(listener: AxeptioEventListener) {
        eventListeners.remove(listener)
    }

    override fun setEventListener(listener: AxeptioEventListener) {
        eventListeners.add(listener)
    }

    override fun clearConsents() {
        // Fire-and-forget on a new IO scope, so stored consents may still exist right after this
        // returns.
        prefs?.let { repository ->
            CoroutineScope(Dispatchers.IO).launch { repository.clearAll() }
        }
    }

    /**
     * Appends the token as the axeptio_token query parameter when it is not empty.
     */
    override fun appendAxeptioToken(uri: Uri, token: String): Uri =
        if (token.isNotEmpty()) {
            // For example, a uri whose query is a=1 with token abc becomes a=1&axeptio_token=abc.
            uri.buildUpon().appendQueryParameter("axeptio_token", token).build()
        } else {
            uri
        }

    /**
     * Shows the consent screen when a network is available or a consent string is stored.
     * Does nothing while a popup is already on going.
     */
    override fun showConsentScreen(activity: Activity, force: Boolean) {
        if (clientId == null || cookiesVersion == null) {
            throw IllegalStateException("Axeptio SDK has not been initialized")
        }
        // The flag is read from the prefs kept by initialize.
        if (prefs?.prefs?.getBoolean("AX_POPUP_ON_GOING", false) == true) {
            return
        }

        val connectivityManager = activity.getSystemService(ConnectivityManager::class.java)!!
        // A fresh PrefsRepository built from the activity, not the one kept in the prefs field.
        val prefs = PrefsRepository(activity)

        // Parsed as (length ?: 0) > 0, so this holds with any active network or with a non-empty
        // stored TC string. Otherwise nothing is shown and nothing is reported.
        val hasConnectionOrConsentString = connectivityManager.activeNetwork != null || prefs.prefs.getString(ConsentKeys.TCString.key, "")?.length ?: 0 > 0
        if (hasConnectionOrConsentString) {
            val popup = ConsentPopup(
                activity,
                clientId!!,
                cookiesVersion!!,
                token ?: "",
                force,
                force,
            )
            // A null dialog means nothing is shown.
            popup.dialog?.show()
        }
    }

    private fun loadCmp(activity: Activity) {
        if (clientId == null || cookiesVersion == null) {
            throw IllegalStateException("Axeptio SDK has not been initialized")
        }
        if (!cmpLoading) {
            cmpLoading = true

            // The stored TC string is passed to the WebView, or "" when none is stored.
            val consentString = prefs?.prefs?.getString(ConsentKeys.TCString.key, "") ?: ""
            val moshi =
                Moshi.Builder().addLast(KotlinJsonAdapterFactory()).build()

            val adapterHolder = JsonAdapterHolder(moshi)

            // Hidden WebView that preloads the CMP
            val webViewRef = Ref.ObjectRef<WebView?>()
            webViewRef.element = WebView(activity)
            webViewRef.element?.visibility = View.GONE

            // Below API 28 the WebView is attached to the view hierarchy inside a hidden container
            val containerRef = Ref.ObjectRef<FrameLayout?>()
            // From API 28 on, the WebView is never added to a view hierarchy; below that it goes
            // into a hidden full-size container added to the activity content.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                containerRef.element = FrameLayout(activity)
                containerRef.element?.addView(webViewRef.element)
                containerRef.element?.layoutParams =
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                containerRef.element?.visibility = View.GONE
                activity.addContentView(containerRef.element, containerRef.element?.layoutParams)
            }

            webViewRef.element?.let {
                it.loadWebView(
                    activity,
                    clientId!!,
                    token,
                    cookiesVersion!!,
                    false,
                    consentString,
                    PreloadEventListener(adapterHolder, activity, webViewRef, containerRef)
                ) {
                    // Same teardown as clearSilentTrigger in PreloadEventListener; resetting
                    // cmpLoading lets the next loadCmp build a new WebView.
                    cmpLoading = false
                    webViewRef.element?.clearStoredConsent()
                    webViewRef.element?.destroy()
                    containerRef.element?.removeAllViews()
                    webViewRef.element = null
                }
            }
            // If the teardown already ran and nulled the ref, this line does nothing.
            webViewRef.element?.visibility = View.VISIBLE
        }
    }
}
