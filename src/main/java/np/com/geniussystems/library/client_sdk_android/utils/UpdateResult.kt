package np.com.geniussystems.library.client_sdk_android.utils

/**
 * The outcome of an update check: a SuccessResponse when a newer build is offered, else the
 * APIError that says why not.
 */
class UpdateResult(private val response: Any?, private val success: Boolean) {
    fun isSuccess(): Boolean = success

    fun getResponse(): Any? = response
}
