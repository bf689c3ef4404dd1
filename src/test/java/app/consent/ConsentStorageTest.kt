/*
 * Tests the storage and network layer of ApiRepository against the real JSON file stores and a
 * MockWebServer. Each repository runs on a StandardTestDispatcher that shares runTest's scheduler,
 * so its launched jobs, flush period and resend delays advance only through runCurrent and
 * advanceTimeBy. An interceptor sends the repository's own URLs to the mock server, and responses
 * are queued in the order the code will ask for them. Store scopes belong to a Job that is
 * cancelled after each test, so every test opens the same files afresh.
 */
package app.consent

import androidx.datastore.core.DataStore
import app.eventqueue.AddEventsAction
import app.eventqueue.EventQueueStore
import app.eventqueue.EventQueueStoreFactory
import app.inapp.ConsentStoreFactory
import app.inapp.EventDataStoreSerializer
import app.inapp.InAppEventRepository
import com.squareup.moshi.Moshi
import io.galnolor.android.datastore.eventqueue.EventQueueDataStore
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.io.File
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.test.TestScope
import kotlinx.coroutines.test.advanceTimeBy
import kotlinx.coroutines.test.runCurrent
import kotlinx.coroutines.test.runTest
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.json.Json
import okhttp3.Dns
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.SocketPolicy
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import prefs.PrefsRepository
import web.bridge.ConsentKeys
import web.bridge.SyncTrigger

/**
 * Robolectric supplies the Application whose files folder and SharedPreferences back the stores.
 */
@RunWith(RobolectricTestRunner::class)
class ConsentStorageTest {
    private val server = MockWebServer()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Parent job of the store scopes; cancelling it releases their files, since only one store may
     * be active per file.
     */
    private val stores = Job()
    /**
     * Every repository made here, so that virtualTime can stop its loops.
     */
    private val repos = mutableListOf<ApiRepository>()
    /**
     * Saved consent with token "tok" and config identifier "cid"; the tests find both values in
     * the queued event and in the request path.
     */
    private val payload = """{"token":"tok","preferences":{"config":{"identifier":"cid","language":"fr","cookiesVersion":"v1"},"consents":{"authorized":true}}}"""

    // Repository on virtual time; its client keeps the code's https URLs but sends them to the mock server.
    private fun TestScope.repo(
        storeJob: Job = stores,
        queue: (DataStore<EventQueueDataStore>) -> DataStore<EventQueueDataStore> = { it }
    ): ApiRepository {
        // With retries off, a dropped connection fails the call at once, so the server's request
        // count counts only the repository's own resends.
        val client = OkHttpClient.Builder().retryOnConnectionFailure(false).addInterceptor { chain ->
            val url = chain.request().url.newBuilder().scheme("http").host(server.hostName).port(server.port).build()
            // Only the scheme, host and port change; the path the code built stays, so tests can
            // assert on it.
            chain.proceed(chain.request().newBuilder().url(url).build())
        }.build()
        // Sharing testScheduler puts the repository's delays on virtual time, so advanceTimeBy
        // moves its clocks.
        val dispatcher = StandardTestDispatcher(testScheduler)
        val moshi = Moshi.Builder().addLast(KotlinJsonAdapterFactory()).build()
        // Store coroutines run on the same virtual dispatcher, and storeJob lets a test cancel one
        // set of stores and open the files again.
        val storeScope = CoroutineScope(dispatcher + storeJob)
        return ApiRepository(
            OkHttpApi(client),
            EventQueueStore(queue(EventQueueStoreFactory.createStore(app, storeScope))),
            InAppEventRepository(ConsentStoreFactory.createStore(app, storeScope), moshi),
            PrefsRepository(app), dispatcher, moshi
        ).also { repos += it }
    }

    // Cancels the repositories' endless flush loops before runTest drains the scheduler.
    private fun virtualTime(block: suspend TestScope.() -> Unit) = runTest {
        // The finally also runs when an assertion fails, so a failing test still ends.
        try { block() } finally { repos.forEach { it.scope.cancel() } }
    }

    /**
     * Waits up to one real second for the next request; a missing request fails through the !!.
     */
    private fun posted() = server.takeRequest(1, TimeUnit.SECONDS)!!

    /**
     * The first value of the data flow is the queue as it is stored now.
     */
    private suspend fun ApiRepository.queue() = eventQueueRepo.dataStore.data.first().events

    @After
    fun tearDown() {
        // Releases the files of stores still open on the default job.
        stores.cancel()
        server.shutdown()
    }

    @Test
    fun syncQueuesInAppEventOnlyWhenConsentSavedAndFlushesOnAppClose() = virtualTime {
        val repo = repo()
        // Nothing is saved yet, so the job finds an empty payload and queues nothing.
        ConsentSyncJob(repo, SyncTrigger.APP_OPEN, "proj", "com.pkg").run()
        assertEquals(emptyList<String>(), repo.queue())

        repo.savePopupData(payload)
        // savePopupData only launches its write; runCurrent runs it before the next sync reads the
        // store.
        runCurrent()
        ConsentSyncJob(repo, SyncTrigger.APP_OPEN, "proj", "com.pkg").run()
        val event = repo.queue().single()
        // The trigger, project and package come from the job's arguments; the token and identifier
        // come from the saved payload.
        for (part in listOf("\"trigger\":\"app_open\"", "\"token\":\"tok\"", "\"projectId\":\"proj\"",
                "\"packageName\":\"com.pkg\"", "\"identifier\":\"cid\"")) assertTrue(part, part in event)

        server.enqueue(MockResponse())
        // APP_CLOSE queues its own event and then flushes the queue.
        ConsentSyncJob(repo, SyncTrigger.APP_CLOSE, "proj", "com.pkg").run()
        runCurrent()
        val post = posted()
        assertEquals("/v1/analytics/evts", post.path)
        // One batch carries both events, the app_open one and the app_close one.
        assertEquals(2, JSONArray(post.body.readUtf8()).length())
        // A successful post removes the sent events from the queue.
        assertEquals(emptyList<String>(), repo.queue())
    }

    @Test
    fun periodicFlushPostsBatchesOf20AndRequeuesOnlyServerFailures() = virtualTime {
        val repo = repo()
        // Twenty-five events make one full batch of 20 and a remainder of 5.
        val events = (1..25).map { "{\"n\":$it}" }
        repo.sendEvents(events)
        server.enqueue(MockResponse().setResponseCode(500))
        server.enqueue(MockResponse().setResponseCode(400))
        // No request by 59 s and two by 60.001 s puts the first periodic flush in between.
        advanceTimeBy(59_000)
        assertEquals(0, server.requestCount)

        advanceTimeBy(1_001)
        assertEquals(listOf(20, 5), List(2) { JSONArray(posted().body.readUtf8()).length() })
        // The 500 answer puts the first batch of 20 back; the 400 answer drops the batch of 5,
        // leaving events 1 to 20.
        assertEquals(events.take(20), repo.queue())
    }

    @Test
    fun saveGoogleConsentKeepsTokenAndResendsEvery3sUntilSuccessOr4xx() = virtualTime {
        val repo = repo()
        server.enqueue(MockResponse().setResponseCode(503))
        server.enqueue(MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST))
        server.enqueue(MockResponse())
        repo.saveGoogleConsent(payload, "proj")
        // The token is stored and the first post goes out before any delay.
        runCurrent()
        assertEquals("tok", repo.prefRepo.prefs.getString("AX_CLIENT_TOKEN", null))
        // The path is built from the consentId argument and the identifier in the payload.
        assertEquals("/v1/app/consents/proj/cookies/cid", posted().path)
        advanceTimeBy(3_001)
        // After 3 s a resend meets the dropped connection, which counts as a failure again.
        assertEquals(2, server.requestCount)
        advanceTimeBy(30_000)
        // The third attempt gets 200, and no further request comes in the next 30 s.
        assertEquals(3, server.requestCount)

        server.enqueue(MockResponse().setResponseCode(404))
        repo.saveGoogleConsent(payload, "proj")
        advanceTimeBy(20_000)
        // A 404 ends the resends after one attempt: 3 earlier requests plus 1 gives 4.
        assertEquals(4, server.requestCount)
    }

    @Test
    fun flushKeepsAnEventQueuedWhileItReadsTheQueue() = virtualTime {
        val repo = repo { store ->
            object : DataStore<EventQueueDataStore> by store {
                // Each read that still holds e1 appends e2, so an event arrives between the flush
                // reading the queue and clearing it.
                override val data = store.data.onEach { if ("e1" in it.events) store.updateData(AddEventsAction(listOf("e2"))) }
            }
        }
        repo.sendEvents(listOf("e1"))
        runCurrent()
        server.enqueue(MockResponse())
        EventFlushJob(repo).run()
        // The flush posts only what it read: e1.
        assertEquals("[e1]", posted().body.readUtf8())
        // ClearEventsAction drops only as many head events as were read (one), so e2 stays.
        assertEquals(listOf("e2"), repo.queue())
    }

    @Test
    fun storesPersistAsJsonFilesThatANewRepositoryReadsBack() = virtualTime {
        val first = Job()
        val repo = repo(first)
        repo.savePopupData(payload)
        repo.sendEvents(listOf("{\"a\":1}"))
        runCurrent()
        // Cancelling the first scope closes both stores, so their files can be read and reopened.
        first.cancel()
        assertEquals("""{"events":["{\"a\":1}"]}""", File(app.filesDir, "event_queue.json").readText())
        // The payload is itself JSON, so it is kept as an escaped string under "payload".
        assertTrue(File(app.filesDir, "in_app_event.json").readText().startsWith("{\"payload\":\"{"))

        // New stores on the default job read the same files back.
        val again = repo()
        assertEquals(payload, again.inAppEventRepo.dataStore.data.first().payload)
        assertEquals(listOf("{\"a\":1}"), again.queue())
        // EventDataStore's deserializing constructor throws when the payload field is absent, even
        // though the property has a default.
        assertThrows(MissingFieldException::class.java) { Json.decodeFromString(EventDataStoreSerializer, "{}") }
    }

    @Test
    fun clearAllRemovesConsentKeysAndTokenAndPutValueUsesTheKeysType() {
        val prefs = PrefsRepository(app)
        // defaultValue gives each key its type, so CmpSdkID is stored as the Int 7.
        prefs.putValue(ConsentKeys.CmpSdkID.key, 7, ConsentKeys.CmpSdkID.defaultValue)
        prefs.putValue(ConsentKeys.TCString.key, "tc", ConsentKeys.TCString.defaultValue)
        prefs.putValue("AX_CLIENT_TOKEN", "tok", String)
        prefs.putValue("other", true, Boolean)
        assertEquals(mapOf("IABTCF_CmpSdkID" to 7, "IABTCF_TCString" to "tc", "AX_CLIENT_TOKEN" to "tok", "other" to true),
            prefs.prefs.all)
        // Only the consent keys and the token go; keys it does not know, such as "other", stay.
        prefs.clearAll()
        assertEquals(mapOf("other" to true), prefs.prefs.all)
    }

    @Test
    fun okHttpApiGivesSuccessHttpCodeOrCode0() {
        // A 300 ms read timeout ends the NO_RESPONSE case quickly instead of waiting for the
        // client's default.
        val api = OkHttpApi(OkHttpClient.Builder().readTimeout(300, TimeUnit.MILLISECONDS).build())
        val request = Request.Builder().url(server.url("/")).build()
        server.enqueue(MockResponse().setBody("ok"))
        server.enqueue(MockResponse().setResponseCode(404).setBody("no"))
        server.enqueue(MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE))
        // The responses are used in order: 200, then 404, then silence.
        assertTrue(api.request(request) is SuccessResult)
        assertEquals(404, api.request(request).error?.code)
        assertEquals(listOf(0, 1), List(2) { posted().sequenceNumber }) // the response was closed, so its connection is reused
        assertEquals(ApiError("Time out", 0), api.request(request).error)
        // The lookup fails before any connection, so the server sees no request, and the
        // exception's class name becomes the message.
        val noDns = OkHttpApi(OkHttpClient.Builder().dns(object : Dns {
            override fun lookup(hostname: String) = throw UnknownHostException(hostname)
        }).build())
        assertEquals(ApiError("UnknownHostException", 0), noDns.request(request).error)
    }
}
