/*
 * Declares an empty interface parameterised by a non-null error type.
 */
package errors

internal interface ErrorSink<Error : Any>
