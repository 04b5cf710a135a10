package np.com.geniussystems.library.client_sdk_android.utils

/**
 * The login screens' name for a client call's result: the data or the error.
 */
typealias Either<D, E> = ApiResult<D, E>
