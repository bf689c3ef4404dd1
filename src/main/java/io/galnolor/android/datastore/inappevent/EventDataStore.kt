@file:Suppress("DEPRECATION_ERROR")

package io.galnolor.android.datastore.inappevent

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.internal.SerializationConstructorMarker

/**
 * The saved consent payload; an empty payload means nothing is saved. Written by hand with the
 * members that EventDataStoreSerializer calls (the file suppresses the marker type's deprecation).
 */
data class EventDataStore(val payload: String = "") {

    /**
     * Used by the deserializer: bit 0 of seen1 is set only when "payload" was read.
     */
    @OptIn(ExperimentalSerializationApi::class)
    constructor(seen1: Int, payload: String?, serializationConstructorMarker: SerializationConstructorMarker?) : this(
        if (seen1 and 1 == 0) {
            throw MissingFieldException("payload", "io.galnolor.android.datastore.inappevent.EventDataStore")
        } else {
            payload as String
        }
    )

    companion object {
        @JvmStatic
        fun `write$Self`(self: EventDataStore, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            output.encodeStringElement(serialDesc, 0, self.payload)
        }
    }
}
