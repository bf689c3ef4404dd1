/*
 * Appends the given events to the persisted event queue in a single update.
 */
package app.consent

import app.eventqueue.AddEventsAction

internal class SaveEventsJob(
    private val repository: ApiRepository,
    private val events: List<Any>,
) {
    suspend fun run() {
        repository.eventQueueRepo.dataStore.updateData(AddEventsAction(events))
    }
}
