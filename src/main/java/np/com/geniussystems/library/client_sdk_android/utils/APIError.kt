package np.com.geniussystems.library.client_sdk_android.utils

/**
 * A failed call: the HTTP status code (0 when no answer came), the error body or the failure's
 * message, and whether the network itself failed.
 */
class APIError(
    private val statusCode: Int = 0,
    private val message: String? = null,
    private val networkError: Boolean = false
) {
    fun code(): Int = statusCode

    fun message(): String? = message

    fun errorCode(): Int = statusCode

    fun statusCode(): Int = statusCode

    fun errorMessage(): String? = message

    fun getMessage(): String? = message

    fun isNetworkError(): Boolean = networkError
}
