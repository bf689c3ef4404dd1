/*
 * Marks a successful ApiResult whose data is always Unit.
 */
package app.consent

data class SuccessResult(val _data: Unit) : ApiResult(data = _data) {
    override fun toString(): String = "Success(_data=${_data})"
}
