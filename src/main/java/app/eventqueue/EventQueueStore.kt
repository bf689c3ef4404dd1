package app.eventqueue

import androidx.datastore.core.DataStore
import io.galnolor.android.datastore.eventqueue.EventQueueDataStore

/**
 * Holds the persisted event queue.
 */
class EventQueueStore(val dataStore: DataStore<EventQueueDataStore>)
