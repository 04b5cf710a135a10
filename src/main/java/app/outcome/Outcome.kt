package app.outcome

/**
 * Either the value of a call or the error it ended with; nothing is thrown.
 */
sealed class Outcome<out E, out T> {
    data class Success<T>(val value: T) : Outcome<Nothing, T>()
    data class Failure<E>(val error: E) : Outcome<E, Nothing>()
}
