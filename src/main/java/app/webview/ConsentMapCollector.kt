package app.webview

import app.sdk.AxeptioSdk
import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards non-empty consent maps to the registered listeners' onGoogleConsentModeUpdate.
 */
object ConsentMapCollector : FlowCollector<Map<*, *>> {
    override suspend fun emit(value: Map<*, *>) {
        // Empty maps are dropped, so listeners never receive an empty update.
        if (value.entries.isNotEmpty()) {
            // Every registered listener gets the same map instance.
            AxeptioSdk.eventListeners.forEach { it.onGoogleConsentModeUpdate(value) }
        }
    }
}
