package app.inapp

import android.app.Application
import androidx.datastore.core.DataStore
import androidx.datastore.core.DataStoreFactory
import androidx.datastore.core.Serializer
import io.galnolor.android.datastore.inappevent.EventDataStore
import java.io.File
import java.io.InputStream
import java.io.OutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.serialization.json.Json

internal object ConsentStoreFactory {
    /**
     * The saved consent payload, kept as JSON in a file under the app's files folder. Only one store
     * may be active for the file at a time; cancelling its scope releases it.
     */
    fun createStore(
        app: Application,
        scope: CoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    ): DataStore<EventDataStore> = DataStoreFactory.create(
        serializer = JsonFileSerializer,
        scope = scope,
        produceFile = { File(app.filesDir, "in_app_event.json") }
    )

    // Reads and writes the file's JSON through EventDataStoreSerializer; a missing file gives an
    // empty payload.
    private object JsonFileSerializer : Serializer<EventDataStore> {
        override val defaultValue: EventDataStore = EventDataStore("")

        override suspend fun readFrom(input: InputStream): EventDataStore =
            Json.decodeFromString(EventDataStoreSerializer, input.readBytes().decodeToString())

        override suspend fun writeTo(t: EventDataStore, output: OutputStream) {
            output.write(Json.encodeToString(EventDataStoreSerializer, t).encodeToByteArray())
        }
    }
}
