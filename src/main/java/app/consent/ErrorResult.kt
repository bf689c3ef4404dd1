/*
 * Wraps an ApiError as a failed ApiResult with no data.
 */
package app.consent

data class ErrorResult(val _error: ApiError) : ApiResult(null, _error) {
    override fun toString(): String = "Error(_error=${_error})"
}
