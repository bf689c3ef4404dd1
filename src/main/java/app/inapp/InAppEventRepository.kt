/*
 * Reads the one stored EventDataStore value, parses its payload string as a WEBContentSavedEvent
 * with Moshi, and builds a WEBInAppEvent JSON string from it. Each call takes a single snapshot of
 * the store. Every failure path (empty payload, parse exception, parse result null) ends in null
 * rather than an exception. The same DataStore is also exposed through dataStore for the
 * ConsentRepository contract.
 */
package app.inapp

import android.util.Log
import androidx.datastore.core.DataStore
import com.squareup.moshi.Moshi
import io.galnolor.android.datastore.inappevent.EventDataStore
import io.galnolor.android.model.WEBConfigData
import io.galnolor.android.model.WEBContentSavedEvent
import io.galnolor.android.model.WEBInAppEvent
import io.galnolor.android.model.WEBVendorsData
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.flow.first
import web.bridge.SyncTrigger

/**
 * Builds the in-app event JSON from the content-saved event kept in the DataStore.
 */
class InAppEventRepository(
    private val contentSavedEvent: DataStore<EventDataStore>,
    private val moshi: Moshi
) : ConsentRepository {

    /**
     * Same instance as the constructor argument, so code reached through ConsentRepository and
     * buildInAppEventJson see one store.
     */
    override val dataStore: DataStore<EventDataStore> = contentSavedEvent

    /**
     * Returns the in-app event JSON, or null when no saved event is stored
     * or the stored one cannot be parsed.
     */
    suspend fun buildInAppEventJson(trigger: SyncTrigger, projectId: String, packageName: String): String? {
        
        // first() returns the current value and stops collecting, so later writes to the store do
        // not affect this call.
        val savedEventJson = contentSavedEvent.data.first().payload
        // An empty payload means no saved event, so the method returns before any parsing.
        if (savedEventJson.isEmpty()) return null

        // A thrown exception (logged) and a null result from fromJson, e.g. for the JSON literal
        // null, both end in return null.
        val savedEvent =
                try {
                    moshi.adapter(WEBContentSavedEvent::class.java).fromJson(savedEventJson)
                } catch (e: Exception) {
                    Log.e("axeptiosdk", "Failed to create InApp event", e)
                    null }
                    ?: return null

        // ISO 8601 UTC — matches "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
        val nowIso =
                LocalDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"))

        // nowIso fills both time fields, so they are always equal. A null token becomes "", and
        // missing preferences or config becomes a WEBConfigData of three nulls.
        val inAppEvent =
                WEBInAppEvent(
                        nowIso,
                        nowIso,
                        "sdk-android",
                        trigger.type,
                        savedEvent.token ?: "",
                        "",
                        projectId,
                        "",
                        // Vendor lists are always sent empty.
                        WEBVendorsData(emptyList(), emptyList()),
                        packageName,
                        null,
                        savedEvent.preferences?.config ?: WEBConfigData(null, null, null)
                )

        // serializeNulls writes null fields as explicit nulls instead of dropping them, so the
        // null argument above still appears as a key.
        return moshi.adapter(WEBInAppEvent::class.java).serializeNulls().toJson(inAppEvent)
    }

}
