package app.eventqueue

import io.galnolor.android.datastore.eventqueue.EventQueueDataStore

/**
 * DataStore update that appends the events (each as its string) to the end of the queue.
 */
internal class AddEventsAction(private val events: List<Any>) : suspend (EventQueueDataStore) -> EventQueueDataStore {
    override suspend fun invoke(current: EventQueueDataStore): EventQueueDataStore =
        EventQueueDataStore(current.events + events.map { it.toString() })
}
