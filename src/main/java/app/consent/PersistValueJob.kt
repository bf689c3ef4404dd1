/*
 * Stores the given string as the token in the in-app event store.
 */
package app.consent

import app.inapp.SetTokenAction

internal class PersistValueJob(
    private val repository: ApiRepository,
    private val value: String,
) {
    suspend fun run() {
        repository.inAppEventRepo.dataStore.updateData(SetTokenAction(value))
    }
}
