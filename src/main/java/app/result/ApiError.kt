/*
 * Sealed hierarchy of API errors; only a server-exception case is declared here.
 */
package app.result

sealed class ApiError {
    data object ServerException : ApiError()
}
