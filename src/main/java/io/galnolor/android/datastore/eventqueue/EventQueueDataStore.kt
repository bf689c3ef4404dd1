package io.galnolor.android.datastore.eventqueue

import kotlinx.serialization.Serializable

/**
 * The persisted queue of event JSON strings waiting to be sent.
 */
@Serializable
data class EventQueueDataStore(val events: List<String>)
