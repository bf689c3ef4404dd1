/*
 * Handles a saved-content payload by parsing it, storing any token in preferences, then posting
 * the raw payload to the consent API until the call stops failing.
 */
package app.consent

import android.util.Log
import io.galnolor.android.model.WEBContentSavedEvent
import java.io.IOException
import kotlinx.coroutines.delay
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

internal class ContentSavedHandler(
    private val repository: ApiRepository,
    private val payload: String?,
    private val consentId: String,
) {
    suspend fun run() {
        // A parse that throws IOException is logged and gives null, but the raw payload is still
        // posted.
        val savedEvent = try {
            repository.moshi.adapter(WEBContentSavedEvent::class.java)
                .fromJson(payload ?: "")
        } catch (e: IOException) {
            Log.e("consentsdk", "Failed to parse content:saved payload", e)
            null
        }

        savedEvent?.token?.let {
            repository.prefRepo.putValue("AX_CLIENT_TOKEN", it, String)
        }
        // Resend every 3 seconds while the request fails with a network (code 0) or server error.
        var continueLoop = true
        while (continueLoop) {
            // Falls back to an empty id when the payload, its config or the identifier is missing,
            // so the URL then ends in cookies/.
            val cookieId = savedEvent?.preferences?.config?.identifier ?: ""
            val request = Request.Builder()
                .url("https://api.consent-service.example/v1/app/consents/$consentId/cookies/$cookieId")
                .post((payload ?: "").toRequestBody("application/json".toMediaType()))
                .build()

            val result = repository.api.request(request)
            // Example: code 0 or 503 repeats the post; code 400 or a success ends the loop.
            continueLoop = (result is ErrorResult) &&
                    (result._error.code == 0 || result._error.code in 500..599)

            // Runs after every attempt, including the last, so run always waits 3 s before
            // returning.
            delay(3000)
        }
    }
}
