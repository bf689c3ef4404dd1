package app.consent

import app.eventqueue.ClearEventsAction
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

internal class EventFlushJob(private val repository: ApiRepository) {
    suspend fun run() {
        // Reads a snapshot of the queue; only that snapshot is cleared before sending, so events
        // added meanwhile are kept.
        val events = repository.eventQueueRepo.dataStore.data.first().events
        if (events.isEmpty()) return

        repository.eventQueueRepo.dataStore.updateData(ClearEventsAction(events))

        // Sends the queue in batches of 20; a batch failing with a network or server error is queued again.
        val lastIndex = events.size - 1 - ((events.size - 1) % 20)
        for (start in 0..lastIndex step 20) {
            val part = events.subList(start, minOf(start + 20, events.size))
            val request = Request.Builder()
                .url("https://api.consent-service.example/v1/analytics/evts")
                .post(part.toString().toRequestBody("application/json".toMediaType()))
                .build()

            val result = repository.api.request(request)
            if (result is ErrorResult && (result._error.code == 0 || result._error.code in 500..599)) {
                // Requeued in the repository scope, so it does not block the remaining batches.
                repository.scope.launch { SaveEventsJob(repository, part).run() }
            }
        }
    }
}
