package app.inapp

import io.galnolor.android.datastore.inappevent.EventDataStore

/**
 * DataStore update that replaces the stored payload with the value.
 */
internal class SetTokenAction(private val value: String) : suspend (EventDataStore) -> EventDataStore {
    override suspend fun invoke(current: EventDataStore): EventDataStore = EventDataStore(value)
}
