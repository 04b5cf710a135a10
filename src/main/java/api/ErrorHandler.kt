package api

import android.content.Context
import java.io.IOException
import retrofit2.HttpException

/**
 * Turns a failed request into a status and a message to show: the HTTP status of a refusal, 0
 * for a network failure or anything else.
 */
object ErrorHandler {
    class Error(val status: Int, val message: String)

    fun handle(context: Context, exception: Exception): Error = when (exception) {
        is HttpException -> Error(exception.code(), exception.message())
        is IOException -> Error(0, "Please check your connection and try again.")
        else -> Error(0, exception.message ?: "Something went wrong.")
    }
}
