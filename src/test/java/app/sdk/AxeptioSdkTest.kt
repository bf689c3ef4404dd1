/*
 * Drives the SDK object through Robolectric with a fake consent page, a consent API that needs no
 * network and a repository installed as ApiRepository.instance. setUp clears the SDK's static
 * state, listeners and ConsentManager.instance, so each test starts before initialize. The page is
 * played by calling the JsEventHandler that the WebView received. Work on Dispatchers.IO runs on
 * real threads, so tests poll with until while idling the paused main looper. PageShadow records
 * each created WebView, its destruction and the scripts it ran, and the tests read these records
 * to see what was shown, torn down or queried.
 */
package app.sdk

import android.app.Activity
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper.getMainLooper
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.startup.AppInitializer
import app.consent.ApiRepository
import app.consent.OkHttpApi
import app.eventqueue.EventQueueStore
import app.eventqueue.EventQueueStoreFactory
import app.inapp.ConsentStoreFactory
import app.inapp.InAppEventRepository
import app.webview.ConsentManager
import app.webview.JS_INTERFACE_NAME
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import io.galnolor.android.googleconsent.GoogleConsentStatus
import io.galnolor.android.googleconsent.GoogleConsentType
import io.galnolor.android.library.Axeptio
import io.galnolor.android.library.AxeptioEventListener
import java.lang.reflect.Proxy
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import prefs.PrefsRepository
import web.bridge.ConsentKeys
import web.bridge.JsEventHandler

// The consent page cannot load here: tests play it through the JavaScript interface the WebView got.
// The consent API answers 200 to every request and keeps what was sent.
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PageShadow::class])
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // a1 alone drives the process lifecycle, before other observers exist
class AxeptioSdkTest {
    /**
     * Records each callback as one string, so tests can compare both order and content.
     */
    class Ear : AxeptioEventListener {
        /**
         * A CopyOnWriteArrayList lets the test read the list while callbacks add to it from other
         * threads.
         */
        val heard = CopyOnWriteArrayList<String>()
        override fun onPopupClosedEvent() { heard += "closed" }
        override fun onPopupConsentEvent(cookies: String, googleConsent: Map<GoogleConsentType, GoogleConsentStatus>, token: String) { heard += "$cookies $googleConsent $token" }
        override fun onGoogleConsentModeUpdate(consentMap: Map<*, *>) { heard += "$consentMap" }
    }

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Parent of the store scopes; tearDown cancels it so the next test can reopen the files.
     */
    private val stores = Job()
    /**
     * Each request as its URL, a space and its body text.
     */
    private val sent = CopyOnWriteArrayList<String>()
    private lateinit var repo: ApiRepository
    /**
     * Consent with token "tok", identifier "ck" and the choices authorized and "$1" denied; ${'$'}
     * writes the dollar sign literally.
     */
    private val saved = """{"token":"tok","preferences":{"config":{"identifier":"ck"},"consents":{"authorized":true,"${'$'}1":"denied"}}}"""

    @Before
    fun setUp() {
        // Sets these static fields to null through reflection, so no earlier test leaves the SDK
        // initialized.
        listOf("clientId", "cookiesVersion", "token", "prefs").forEach { AxeptioSdk::class.java.getDeclaredField(it).apply { isAccessible = true }.set(null, null) }
        AxeptioSdk.cmpLoading = false
        AxeptioSdk.eventListeners.clear()
        ConsentManager.instance = null
        // Answers 200 with an empty body to every request without touching the network.
        val client = OkHttpClient.Builder().addInterceptor { c ->
            sent += "${c.request().url} " + Buffer().also { c.request().body?.writeTo(it) }.readUtf8()
            Response.Builder().request(c.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK").body("".toResponseBody()).build()
        }.build()
        val moshi = Moshi.Builder().addLast(KotlinJsonAdapterFactory()).build()
        val scope = CoroutineScope(Dispatchers.IO + stores)
        repo = ApiRepository(OkHttpApi(client), EventQueueStore(EventQueueStoreFactory.createStore(app, scope)),
            InAppEventRepository(ConsentStoreFactory.createStore(app, scope), moshi), PrefsRepository(app), Dispatchers.IO, moshi)
        // Installed as the shared repository before any SDK call.
        ApiRepository.instance = repo
    }

    @After
    fun tearDown() {
        // Stops the repository's loops, then the stores, releasing their files.
        repo.scope.cancel()
        stores.cancel()
    }

    /**
     * Runs the tasks already posted to the paused main looper.
     */
    private fun idle() = shadowOf(getMainLooper()).idle()
    private fun until(check: () -> Boolean) {
        // Polls about 300 times, 10 ms apart (around 3 s of real time), and fails if the check
        // never holds.
        repeat(300) { if (check()) return; idle(); Thread.sleep(10) }
        fail()
    }
    private fun queue() = runBlocking { repo.eventQueueRepo.dataStore.data.first().events }
    /**
     * setup takes the activity through create, start and resume.
     */
    private fun activity() = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Tests dispatch a layout pass after initialize and before looking for the preloaded WebView.
     */
    private fun Activity.layout() = window.decorView.viewTreeObserver.dispatchOnGlobalLayout()
    private fun WebView.play(event: String, payload: String? = null) {
        (shadowOf(this).getJavascriptInterface(JS_INTERFACE_NAME) as JsEventHandler).onEvent(event, payload)
        idle()
    }
    /**
     * Hands the WebView's client a load error; tests expect this to end a preload or close the
     * popup.
     */
    private fun WebView.failLoad() = shadowOf(this).webViewClient.onReceivedError(this,
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(WebResourceRequest::class.java)) { _, _, _ -> false } as WebResourceRequest,
        object : WebResourceError() { override fun getErrorCode() = -2; override fun getDescription() = "" })
    /**
     * True once PageShadow has recorded the main thread for w in destroyers and cmpLoading is
     * false again.
     */
    private fun torn(w: WebView) = PageShadow.destroyers[w] == getMainLooper().thread && !AxeptioSdk.cmpLoading

    @Test
    fun a1_initializePreloadsThePageAndSyncsOnTheProcessLifecycle() {
        // Clears the AppInitializer singleton so that startup can run once more in this process.
        AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        // Opening the startup provider makes it start and run its initializers; closing only
        // releases the client.
        app.contentResolver.acquireContentProviderClient("com.tormerix.androidx-startup")?.close()
        // setUp cleared the token, so nothing is known before initialize.
        assertNull(AxeptioSdk.getToken())
        val prefs = PrefsRepository(app)
        prefs.putValue(ConsentKeys.TCString.key, "TC1", String)
        prefs.putValue("AX_POPUP_ON_GOING", true, Boolean)
        repo.savePopupData(saved)
        repo.sendEvents(listOf("e0"))
        // The writes run on IO, so the test waits for e0 to be stored.
        until { queue() == listOf("e0") }
        // Created but not started, so the process lifecycle has not reached the foreground yet.
        val ctl = Robolectric.buildActivity(Activity::class.java).create()

        // A recreated activity initializes again; only the last initialize follows the process.
        AxeptioSdk.initialize(Robolectric.buildActivity(Activity::class.java).create().get(), "cid", "v2", "tok")
        AxeptioSdk.initialize(ctl.get(), "cid", "v2", "tok")
        assertEquals("tok", AxeptioSdk.getToken())
        // initialize resets the popup flag that was seeded as true.
        assertFalse(prefs.prefs.getBoolean("AX_POPUP_ON_GOING", true))
        // initialize flushes the event queued before it.
        until { sent.any { it.endsWith("[e0]") } }
        ctl.get().layout()
        // Only one page exists, and its query carries the arguments and the TC string stored
        // beforehand.
        val url = Uri.parse(shadowOf(PageShadow.pages.single()).lastLoadedUrl)
        assertEquals(listOf("cid", "tok", "v2", "TC1"), listOf("clientId", "token", "cookiesVersion", "consentString").map { url.getQueryParameter(it) })
        PageShadow.pages[0].play("app:cookies:close")

        ctl.start()
        // Starting the last initialized activity brings the process to the foreground, which
        // queues an app_open event.
        until { queue().any { "app_open" in it } }
        ctl.resume()
        // Coming to the foreground loaded a second page.
        assertEquals(2, PageShadow.pages.size)
        PageShadow.pages[1].play("app:cookies:close")
        val manager = app.getSystemService(ConnectivityManager::class.java)!!
        val cm = shadowOf(manager)
        val network = manager.activeNetwork!!
        // Each callback gets a loss before the return, as ReloadListener reloads only after a
        // loss; idle runs the posted reload.
        val reconnect = { cm.networkCallbacks.forEach { it.onLost(network); it.onAvailable(network) }; idle() }
        reconnect()
        assertEquals(3, PageShadow.pages.size)
        // Reloads use the last initialized activity, not the one from the earlier initialize.
        assertTrue(PageShadow.pages.drop(1).all { it.context === ctl.get() })
        PageShadow.pages[2].play("app:cookies:close")

        ctl.pause().stop()
        // The process lifecycle reports the stop only after a short delay, which one second of
        // main-looper time covers.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1))
        reconnect()
        // In the background a reconnection loads no page.
        assertEquals(3, PageShadow.pages.size)
        // The batch that goes out holds both the app_open and the app_close event.
        until { sent.any { "analytics" in it && "app_open" in it && "app_close" in it } }
    }

    @Test
    fun preloadEventsTearThePreloadDown() {
        val activity = activity()
        fun preload(): WebView {
            AxeptioSdk.initialize(activity, "cid", "v2", null)
            activity.layout()
            return PageShadow.pages.last()
        }
        var w = preload()
        // With subscription false, showCmp true only tears the preload down and shows no dialog.
        w.play("app:cookies:ready", """{"subscription":false,"showCmp":true}""")
        assertTrue(torn(w) && ShadowDialog.getLatestDialog() == null)
        w = preload()
        // With subscription missing, showCmp true tears the preload down and shows the consent
        // screen.
        w.play("app:cookies:ready", """{"showCmp":true}""")
        assertTrue(torn(w) && ShadowDialog.getLatestDialog().isShowing)
        w = preload()
        // With neither flag, the preload stays up for the moment.
        w.play("app:cookies:ready", "{}")
        assertFalse(torn(w))
        assertSame(w, preload()) // no second preload while one runs
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1))
        // It is torn down once up to one second of main-looper time has passed.
        until { torn(w) }
        w = preload()
        w.play("app:cookies:close")
        assertTrue(torn(w))
        w = preload()
        w.failLoad()
        assertTrue(torn(w))
    }

    @Test
    fun showConsentScreenNeedsInitializeAndNetworkOrTcString() {
        val activity = activity()
        // Before initialize, clientId is unset and the call throws.
        assertThrows(IllegalStateException::class.java) { AxeptioSdk.showConsentScreen(activity, false) }
        AxeptioSdk.initialize(activity, "cid", "v2", null)
        val cm = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        cm.setDefaultNetworkActive(false)
        AxeptioSdk.showConsentScreen(activity, false)
        // Offline and with no stored TC string, nothing is shown.
        assertNull(ShadowDialog.getLatestDialog())
        PrefsRepository(app).putValue(ConsentKeys.TCString.key, "TC1", String)
        // A stored TC string is enough to show the screen while offline.
        AxeptioSdk.showConsentScreen(activity, false)
        val dialog = ShadowDialog.getLatestDialog()
        val w = PageShadow.pages.last()
        // The dialog cannot be cancelled and holds the WebView as the content of its window.
        assertTrue(dialog.isShowing && !shadowOf(dialog).isCancelable && w.rootView === dialog.window!!.decorView)
        AxeptioSdk.showConsentScreen(activity, true) // a popup is on going
        assertSame(dialog, ShadowDialog.getLatestDialog())
        w.failLoad()
        // A load error dismisses the popup.
        assertFalse(dialog.isShowing)
        cm.setDefaultNetworkActive(true)
        PrefsRepository(app).putValue(ConsentKeys.TCString.key, "", String)
        AxeptioSdk.showConsentScreen(activity, true)
        // Called with true this time, the dialog can be cancelled.
        assertTrue(shadowOf(ShadowDialog.getLatestDialog()).isCancelable)
    }

    @Test
    fun popupEventsStoreForwardAndClose() {
        val activity = activity()
        val ear = Ear()
        AxeptioSdk.initialize(activity, "cid", "v2", "tok")
        AxeptioSdk.setEventListener(ear)
        AxeptioSdk.showConsentScreen(activity, false)
        val w = PageShadow.pages.last()
        // The event includes an unknown type, a value that is not a status and an entry with no
        // value; only ad_storage is taken, and every other type is denied.
        w.play("google:consent-mode-v2-update", """{"ad_storage":"granted","other":"granted","analytics_storage":"maybe","flag"}""")
        val google = "{AD_STORAGE=GRANTED, AD_USER_DATA=DENIED, AD_PERSONALIZATION=DENIED, ANALYTICS_STORAGE=DENIED}"
        assertEquals(listOf(google), ear.heard) // the empty map at first is not sent

        w.play("iabtcf", """{"tcString":"TC9","cmpSdkID":5,"publisherConsent":"101"}""")
        val prefs = PrefsRepository(app).prefs
        // The test waits for the last key to appear, since the values are stored on another
        // thread.
        until { prefs.contains(ConsentKeys.IABTCF_EnableAdvertiserConsentMode.key) }
        assertTrue(ConsentKeys.keys.all { (prefs.all[it.key] is Int) == (it.defaultValue == Int) && prefs.all[it.key] is Any })
        // Fields absent from the event are still stored: gdprApplies as 1, PolicyVersion as 0 and
        // PurposeConsents as "".
        assertEquals(listOf("TC9", 5, 1, 0, "101", ""), listOf("TCString", "CmpSdkID", "gdprApplies", "PolicyVersion", "PublisherConsent", "PurposeConsents").map { prefs.all["IABTCF_$it"] })

        w.play("popin:accept", """{"source":"sdk-app-tcf"}""")
        // The action is queued with its source replaced.
        until { queue() == listOf("""{"source":"sdk-android"}""") }
        w.play("consent:saved", saved)
        // The listener hears the consent, and the consent is posted under client id cid and
        // identifier ck.
        until { ear.heard.size == 2 && sent.any { it.startsWith("https://api.consent-service.example/v1/app/consents/cid/cookies/ck ") } }
        // BuildConfig.USER_DEFINED_COOKIES holds no names, so "$1" gets the no-name text.
        assertEquals("• No purpose name found : All denied $google tok", ear.heard[1]) // the last choice gives the text
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(999))
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1))
        // The popup closes exactly 1000 ms after the save: it is still open at 999 ms.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertTrue(ear.heard.drop(2).all { it == "closed" } && !prefs.getBoolean("AX_POPUP_ON_GOING", true))
        until { sent.any { "analytics" in it && "sdk-android" in it } }

        AxeptioSdk.showConsentScreen(activity, false)
        PageShadow.pages.last().play("cookies:close")
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // The last script run with a callback is the TC string read; the answer arrives JSON
        // encoded, in quotes.
        PageShadow.scripts.last { it.second != null }.second!!.onReceiveValue("\"TC7\"")
        assertEquals("TC7", prefs.getString(ConsentKeys.TCString.key, null))
        // After the close, the page's own storage is cleared.
        assertEquals("window.localStorage.clear()", PageShadow.scripts.last().first)
    }

    @Test
    fun libraryInterfaceAppendsTokenClearsConsentsAndPicksListeners() {
        val sdk: Axeptio = AxeptioSdk
        val uri = Uri.parse("https://site.example/p?a=1")
        // The token is added as one more query parameter, after those already in the URI.
        assertEquals("https://site.example/p?a=1&axeptio_token=tk", sdk.appendAxeptioToken(uri, "tk").toString())
        // An empty token returns the same Uri object.
        assertSame(uri, sdk.appendAxeptioToken(uri, ""))
        val activity = activity()
        val prefs = PrefsRepository(app)
        (ConsentKeys.keys.map { it.key } + "other").forEach { prefs.putValue(it, "x", String) }
        sdk.initialize(activity, "cid", "v2", "tok")
        sdk.clearConsents()
        // clearConsents removes every consent key; AX_POPUP_ON_GOING stays because initialize
        // wrote it.
        until { prefs.prefs.all.keys == setOf("other", "AX_POPUP_ON_GOING") }
        assertEquals("", sdk.getToken())

        val (gone, kept) = Ear() to Ear()
        sdk.setEventListener(gone)
        sdk.setEventListener(kept)
        // Adding kept a second time does not register it twice: it hears "closed" only once.
        sdk.setEventListener(kept)
        sdk.removeEventListener(gone)
        sdk.showConsentScreen(activity)
        PageShadow.pages.last().failLoad()
        // A failed load closes the popup, and only the listener still registered hears it.
        assertEquals(listOf("closed"), kept.heard)
        assertEquals(emptyList<String>(), gone.heard)
    }
}
