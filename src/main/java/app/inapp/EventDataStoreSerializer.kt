// Reaches kotlinx-serialization's internal descriptor and exception classes, as plugin-generated code does.
@file:Suppress("INVISIBLE_REFERENCE")

package app.inapp

import io.galnolor.android.datastore.inappevent.EventDataStore
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * Serializer for EventDataStore with a single required "payload" string at element index 0.
 */
@OptIn(InternalSerializationApi::class)
internal object EventDataStoreSerializer : GeneratedSerializer<EventDataStore> {
    override val descriptor: SerialDescriptor

    init {
        val pluginClass = PluginGeneratedSerialDescriptor("io.galnolor.android.datastore.inappevent.EventDataStore", this, 1)
        pluginClass.addElement("payload", false)
        descriptor = pluginClass
    }
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(String.serializer())
    }
    override fun serialize(encoder: Encoder, value: EventDataStore) {
        val compositeOutput = encoder.beginStructure(descriptor)
        EventDataStore.`write$Self`(value, compositeOutput, descriptor)
        compositeOutput.endStructure(descriptor)
    }
    override fun deserialize(decoder: Decoder): EventDataStore {
        val compositeInput = decoder.beginStructure(descriptor)
        var shouldDecodeElementIndex = true
        var seen1 = 0
        var payload: String? = null
        // Sequential mode reads element 0 directly, with no index lookup.
        if (compositeInput.decodeSequentially()) {
            payload = compositeInput.decodeStringElement(descriptor, 0)
            seen1 = 1
        } else {
            while (shouldDecodeElementIndex) {
                val elementIndex = compositeInput.decodeElementIndex(descriptor)
                if (elementIndex != CompositeDecoder.DECODE_DONE) {
                    // Any index other than 0 throws rather than being skipped.
                    if (elementIndex != 0) throw UnknownFieldException(elementIndex)
                    payload = compositeInput.decodeStringElement(descriptor, 0)
                    seen1 = 1
                } else {
                    shouldDecodeElementIndex = false
                }
            }
        }
        compositeInput.endStructure(descriptor)
        // seen1 becomes 1 only after payload is read. Otherwise it stays 0 and payload stays null,
        // and both go to the constructor.
        return EventDataStore(seen1, payload, null)
    }
}
