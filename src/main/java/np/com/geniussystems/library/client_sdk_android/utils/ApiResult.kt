package np.com.geniussystems.library.client_sdk_android.utils

/**
 * What every client call reports: either the data (an ApiResponse) or the error (an APIError).
 */
class ApiResult<out D, out E>(private val data: D? = null, private val error: E? = null) {
    fun isSuccess(): Boolean = error == null && data != null

    fun isError(): Boolean = error != null

    /** The data; callers read it once isSuccess() holds. */
    @Suppress("UNCHECKED_CAST")
    fun data(): D = data as D

    /** The error; callers read it once isError() holds. */
    @Suppress("UNCHECKED_CAST")
    fun error(): E = error as E

    fun getData(): D = data()

    fun getError(): E = error()
}
