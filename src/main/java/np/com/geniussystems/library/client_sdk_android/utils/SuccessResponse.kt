package np.com.geniussystems.library.client_sdk_android.utils

/**
 * The data of a successful update check.
 */
class SuccessResponse<out T>(private val data: T) {
    fun getData(): T = data
}
