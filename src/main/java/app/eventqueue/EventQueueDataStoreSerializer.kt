// Reaches kotlinx-serialization's internal descriptor and exception classes, as plugin-generated code does.
@file:Suppress("INVISIBLE_REFERENCE")

package app.eventqueue

import io.galnolor.android.datastore.eventqueue.EventQueueDataStore
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * Encodes EventQueueDataStore as a structure with one element, "events", whose element serializer
 * is taken from the class's own generated serializer.
 */
@OptIn(InternalSerializationApi::class)
internal object EventQueueDataStoreSerializer : GeneratedSerializer<EventQueueDataStore> {
    /**
     * The element count 1 must match the single addElement call below.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "io.galnolor.android.datastore.eventqueue.EventQueueDataStore", this, 1
    ).apply {
        // false marks the element as not optional in the descriptor.
        addElement("events", false)
    }

    // Serializer of the "events" list, as declared by EventQueueDataStore itself
    @Suppress("UNCHECKED_CAST")
    private val eventsSerializer: KSerializer<Any?>
        get() = (EventQueueDataStore.serializer() as GeneratedSerializer<*>).childSerializers()[0] as KSerializer<Any?>

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(eventsSerializer)

    override fun serialize(encoder: Encoder, value: EventQueueDataStore): Unit {
        val composite: CompositeEncoder = encoder.beginStructure(descriptor)
        composite.encodeSerializableElement(descriptor, 0, eventsSerializer, value.events)
        composite.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): EventQueueDataStore {
        val composite: CompositeDecoder = decoder.beginStructure(descriptor)
        val serializer = eventsSerializer
        var events: Any? = null
        // When the format decodes sequentially, elements arrive in declared order, so the single
        // element is read at index 0 without asking for indices.
        if (composite.decodeSequentially()) {
            events = composite.decodeSerializableElement(descriptor, 0, serializer, null)
        } else {
            var reading = true
            while (reading) {
                // Otherwise the decoder reports each element it finds. Index 0 is events,
                // DECODE_DONE ends the loop, and any other index raises UnknownFieldException.
                when (val index = composite.decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> reading = false
                    // If events appears twice, the earlier value is passed as previousValue for
                    // the second read.
                    0 -> events = composite.decodeSerializableElement(descriptor, 0, serializer, events)
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        // endStructure follows every element read so the decoder can close the enclosing object.
        composite.endStructure(descriptor)
        @Suppress("UNCHECKED_CAST")
        return EventQueueDataStore(events as List<String>)
    }
}
