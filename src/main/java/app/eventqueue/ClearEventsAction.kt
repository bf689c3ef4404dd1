package app.eventqueue

import io.galnolor.android.datastore.eventqueue.EventQueueDataStore

/**
 * DataStore update that removes the events read before (the head of the queue, as events are
 * appended at its end) and keeps those added since.
 */
internal class ClearEventsAction(private val read: List<String>) : suspend (EventQueueDataStore) -> EventQueueDataStore {
    override suspend fun invoke(current: EventQueueDataStore): EventQueueDataStore = EventQueueDataStore(current.events.drop(read.size))
}
