package np.com.androidtv.utils

/**
 * A loaded value with its state: loading, loaded (with its data) or failed (with its message).
 */
sealed class Resource<out T> {
    object Loading : Resource<Nothing>()
    data class Success<out T>(val data: T) : Resource<T>()
    data class Error(val message: String?) : Resource<Nothing>()
}
