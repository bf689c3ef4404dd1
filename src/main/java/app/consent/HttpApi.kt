package app.consent

import okhttp3.Request

/**
 * Sends one request and reports its outcome as an ApiResult.
 */
interface HttpApi {
    fun request(request: Request): ApiResult
}
