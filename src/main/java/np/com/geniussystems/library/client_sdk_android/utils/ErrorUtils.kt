package np.com.geniussystems.library.client_sdk_android.utils

import android.content.Context

import java.io.IOException

import retrofit2.HttpException

/**
 * Turns a failed call's exception into an APIError: an HTTP error keeps its status and body, an
 * I/O failure (no connection, timeout) is a network error.
 */
object ErrorUtils {
    fun parseError(context: Context?, exception: Exception): APIError {
        return when (exception) {
            is HttpException -> APIError(
                statusCode = exception.code(),
                message = exception.response()?.errorBody()?.string()
            )
            is IOException -> APIError(message = exception.message, networkError = true)
            else -> APIError(message = exception.message)
        }
    }
}
