/*
 * Builds the persisted event queue store through jsonFileStore. The default scope uses the IO
 * dispatcher under a SupervisorJob, so one failed store job leaves the rest running. Tests pass
 * their own scope so that cancelling it releases the file.
 */
package app.eventqueue

import android.app.Application
import androidx.datastore.core.DataStore
import io.galnolor.android.datastore.eventqueue.EventQueueDataStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

internal object EventQueueStoreFactory {
    /**
     * The event queue, in event_queue.json through EventQueueDataStoreSerializer; empty at first.
     */
    fun createStore(
        app: Application,
        scope: CoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    ): DataStore<EventQueueDataStore> =
        jsonFileStore(app, "event_queue.json", EventQueueDataStoreSerializer, EventQueueDataStore(emptyList()), scope)
}
