/*
 * Executes an OkHttp request synchronously and folds every outcome into an ApiResult. A successful
 * response becomes SuccessResult(Unit), and HTTP failures and thrown exceptions become ErrorResult
 * carrying an ApiError.
 */
package app.consent

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class OkHttpApi(okHttp: OkHttpClient) : HttpApi {

    val client: OkHttpClient = okHttp

    override fun request(request: Request): ApiResult {
        return try {
            // execute() blocks the calling thread until the response arrives.
            val response: Response = client.newCall(request).execute()
            // Closing the response releases its connection.
            response.use {
                if (!response.isSuccessful)
                    // Thrown inside use, so the response is closed before the catch below wraps it
                    // with the real HTTP status code.
                    throw ApiError(response.message, response.code)
                SuccessResult(Unit)
            }
        } catch (error : ApiError) {
            ErrorResult(error)
        } catch (e: SocketTimeoutException) {
            // Failures without a response carry code 0, which is outside the range of HTTP status
            // codes.
            ErrorResult(ApiError("Time out", 0))
        } catch (e: UnknownHostException) {
            ErrorResult(ApiError("UnknownHostException", 0))
        } catch (e: Exception) { // Catch-all for other potential exceptions
            ErrorResult(ApiError("Unknown error", 0))
        }
    }

}
