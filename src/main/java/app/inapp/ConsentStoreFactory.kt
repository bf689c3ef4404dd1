/*
 * Builds the consent payload store through jsonFileStore. The default scope uses the IO dispatcher
 * under a SupervisorJob, so one failed write leaves the scope running. Tests pass their own scope
 * so that cancelling it releases the file for a later store.
 */
package app.inapp

import android.app.Application
import androidx.datastore.core.DataStore
import app.eventqueue.jsonFileStore
import io.galnolor.android.datastore.inappevent.EventDataStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

internal object ConsentStoreFactory {
    /**
     * The saved consent payload, in in_app_event.json through EventDataStoreSerializer; an empty
     * payload at first.
     */
    fun createStore(
        app: Application,
        scope: CoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    ): DataStore<EventDataStore> =
        jsonFileStore(app, "in_app_event.json", EventDataStoreSerializer, EventDataStore(""), scope)
}
