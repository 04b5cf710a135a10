package api

/**
 * A request's outcome: its data or the exception it ended with.
 */
sealed class ApiResult<out T> {
    class Success<out T>(private val data: T) : ApiResult<T>() {
        fun data(): T = data
    }

    class Error(private val exception: Exception) : ApiResult<Nothing>() {
        fun exception(): Exception = exception
    }

    companion object {
        fun <T> success(data: T): ApiResult<T> = Success(data)

        fun error(exception: Exception): ApiResult<Nothing> = Error(exception)
    }
}
