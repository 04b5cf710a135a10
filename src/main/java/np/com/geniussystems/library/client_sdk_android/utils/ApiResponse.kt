package np.com.geniussystems.library.client_sdk_android.utils

/**
 * A successful answer: its body and the HTTP status code it came with.
 */
class ApiResponse<out T>(private val body: T, private val code: Int) {
    fun getBody(): T = body

    fun getCode(): Int = code

    fun body(): T = body

    fun code(): Int = code

    fun statusCode(): Int = code
}
