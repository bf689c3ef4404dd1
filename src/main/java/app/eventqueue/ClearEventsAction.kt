package app.eventqueue

import io.galnolor.android.datastore.eventqueue.EventQueueDataStore

/**
 * DataStore update that empties the queue.
 */
internal class ClearEventsAction : suspend (EventQueueDataStore) -> EventQueueDataStore {
    override suspend fun invoke(current: EventQueueDataStore): EventQueueDataStore = EventQueueDataStore(emptyList())
}
