/*
 * Turns a sync trigger into one in-app event and appends it to the persisted event queue; on app
 * close it also starts a flush of that queue.
 */
package app.consent

import web.bridge.SyncTrigger
import app.eventqueue.AddEventsAction
import kotlinx.coroutines.launch

internal class ConsentSyncJob(
    private val repository: ApiRepository,
    private val trigger: SyncTrigger,
    private val projectId: String,
    private val packageName: String,
) {
    suspend fun run() {
        // A null result ends the run, so nothing is queued or flushed.
        val json = repository.inAppEventRepo.buildInAppEventJson(
            trigger = trigger,
            projectId = projectId,
            packageName = packageName
        ) ?: return

        repository.eventQueueRepo.dataStore.updateData(AddEventsAction(listOf(json)))

        if (trigger == SyncTrigger.APP_CLOSE) {
            // Launched on the repository scope, so run returns without waiting for the flush.
            repository.scope.launch { EventFlushJob(repository).run() }
        }
    }
}
