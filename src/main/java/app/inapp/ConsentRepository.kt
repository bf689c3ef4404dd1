package app.inapp

import androidx.datastore.core.DataStore
import io.galnolor.android.datastore.inappevent.EventDataStore

/**
 * Holds the store of the saved consent payload (what savePopupData writes).
 */
interface ConsentRepository {
    val dataStore: DataStore<EventDataStore>
}
