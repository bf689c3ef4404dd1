package app.eventqueue

import android.app.Application
import androidx.datastore.core.DataStore
import androidx.datastore.core.DataStoreFactory
import androidx.datastore.core.Serializer
import io.galnolor.android.datastore.eventqueue.EventQueueDataStore
import java.io.File
import java.io.InputStream
import java.io.OutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.serialization.json.Json

internal object EventQueueStoreFactory {
    /**
     * The event queue, kept as JSON in a file under the app's files folder. Only one store may be
     * active for the file at a time; cancelling its scope releases it.
     */
    fun createStore(
        app: Application,
        scope: CoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    ): DataStore<EventQueueDataStore> = DataStoreFactory.create(
        serializer = JsonFileSerializer,
        scope = scope,
        produceFile = { File(app.filesDir, "event_queue.json") }
    )

    // Reads and writes the file's JSON through EventQueueDataStoreSerializer; a missing file gives an
    // empty queue.
    private object JsonFileSerializer : Serializer<EventQueueDataStore> {
        override val defaultValue: EventQueueDataStore = EventQueueDataStore(emptyList())

        override suspend fun readFrom(input: InputStream): EventQueueDataStore =
            Json.decodeFromString(EventQueueDataStoreSerializer, input.readBytes().decodeToString())

        override suspend fun writeTo(t: EventQueueDataStore, output: OutputStream) {
            output.write(Json.encodeToString(EventQueueDataStoreSerializer, t).encodeToByteArray())
        }
    }
}
