/*
 * Maps app lifecycle events to consent actions. ON_START and ON_STOP each launch a ConsentSyncJob
 * on the repository's scope, with the APP_OPEN or APP_CLOSE trigger. ON_RESUME and ON_PAUSE call
 * the supplied lambdas directly on the calling thread, and all other events are ignored.
 */
package app.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.consent.ApiRepository
import app.consent.ConsentSyncJob
import app.sdk.ClearListenerLambda
import app.sdk.ShowConsentLambda
import kotlinx.coroutines.launch
import web.bridge.SyncTrigger

class LifecycleAppObserver(
    private val apiRepository: ApiRepository,
    private val packageName: String,
    private val projectId: String,
    private val onResumed: ShowConsentLambda,
    private val onPaused: ClearListenerLambda
) : LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START -> {
                // The repository's scope is used instead of the owner's, so the sync is not tied
                // to this lifecycle.
                apiRepository.scope.launch {
                    ConsentSyncJob(apiRepository, SyncTrigger.APP_OPEN, projectId, packageName).run()
                }
            }
            Lifecycle.Event.ON_RESUME -> onResumed()
            Lifecycle.Event.ON_PAUSE -> onPaused()
            Lifecycle.Event.ON_STOP -> apiRepository.scope.launch {
                ConsentSyncJob(apiRepository, SyncTrigger.APP_CLOSE, projectId, packageName).run()
            }
            else -> Unit
        }
    }
}
