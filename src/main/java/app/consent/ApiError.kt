/*
 * Represents a failed API call as an exception holding a message string and a numeric code, with
 * equality and hashing based only on those two fields.
 */
package app.consent

class ApiError(val axeptioMessage: String, val code: Int) : Exception() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ApiError) return false
        return code == other.code && axeptioMessage == other.axeptioMessage
    }

    override fun hashCode(): Int = code.hashCode() * 31 + axeptioMessage.hashCode()

    override fun toString(): String = "APIError(code=$code, axeptioMessage=$axeptioMessage)"
}
