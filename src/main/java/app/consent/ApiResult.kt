package app.consent

/**
 * Outcome of an HttpApi request: SuccessResult carries data, ErrorResult carries the error.
 */
open class ApiResult(val data: Any? = null, val error: ApiError? = null)
