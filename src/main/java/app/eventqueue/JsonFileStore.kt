package app.eventqueue

import android.app.Application
import androidx.datastore.core.DataStore
import androidx.datastore.core.DataStoreFactory
import androidx.datastore.core.Serializer
import java.io.File
import java.io.InputStream
import java.io.OutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

/**
 * A store kept as JSON in a file under the app's files folder, read and written through [serializer];
 * a missing file gives [defaultValue]. Only one store may be active for the file at a time; cancelling
 * its scope releases it.
 */
internal fun <T> jsonFileStore(
    app: Application,
    fileName: String,
    serializer: KSerializer<T>,
    defaultValue: T,
    scope: CoroutineScope
): DataStore<T> = DataStoreFactory.create(
    serializer = object : Serializer<T> {
        override val defaultValue: T = defaultValue

        override suspend fun readFrom(input: InputStream): T =
            Json.decodeFromString(serializer, input.readBytes().decodeToString())

        override suspend fun writeTo(t: T, output: OutputStream) {
            output.write(Json.encodeToString(serializer, t).encodeToByteArray())
        }
    },
    scope = scope,
    produceFile = { File(app.filesDir, fileName) }
)
