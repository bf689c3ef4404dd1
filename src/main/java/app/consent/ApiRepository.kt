/*
 * Implements ApiGateway by wrapping each call in a job object and launching it on one shared
 * coroutine scope, so every public method returns before its work runs. Building an instance also
 * starts a PeriodicFlushLoop on that scope. Every job receives this repository and reaches the
 * HTTP api, event queue, in-app store, prefs and Moshi through it.
 */
package app.consent

import app.eventqueue.EventQueueStore
import app.inapp.InAppEventRepository
import com.squareup.moshi.Moshi
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import prefs.PrefsRepository

class ApiRepository(
    axeptioAPI: OkHttpApi,
    val eventQueueRepo: EventQueueStore,
    val inAppEventRepo: InAppEventRepository,
    val prefRepo: PrefsRepository,
    ioDispatcher: CoroutineDispatcher,
    val moshi: Moshi
) : ApiGateway {

    val api: HttpApi = axeptioAPI

    /**
     * SupervisorJob keeps one failed job from cancelling its siblings, so the loop and later
     * launches keep running.
     */
    val scope: CoroutineScope = CoroutineScope(ioDispatcher + SupervisorJob())

    companion object : RepositoryProvider() {
        @Volatile var instance: ApiRepository? = null
    }

    init {
        // start() runs from init, so each new instance launches its own loop, and any further
        // start() call launches another.
        start()
    }

    fun start() {
        scope.launch {
            PeriodicFlushLoop(this@ApiRepository).run()
        }
    }

    /**
     * Stores the popup's payload in the in-app event store; a null payload stores "" (nothing saved).
     */
    override fun savePopupData(props: String?) {
        scope.launch { PersistValueJob(this@ApiRepository, props ?: "").run() }
    }

    /**
     * props may be null here, and it is passed on unchanged, together with consentId.
     */
    override fun saveGoogleConsent(props: String?, consentId: String) {
        scope.launch { ContentSavedHandler(this@ApiRepository, props, consentId).run() }
    }

    override fun sendEvents(events: List<String>) {
        scope.launch { SaveEventsJob(this@ApiRepository, events).run() }
    }

    override fun flushEvents() {
        scope.launch { EventFlushJob(this@ApiRepository).run() }
    }
}
