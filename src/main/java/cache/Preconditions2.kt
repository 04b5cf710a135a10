/*
 * Throws IllegalArgumentException or IllegalStateException with the given message; @JvmStatic
 * exposes both as Java statics.
 */
package cache

object Preconditions2 {

    @JvmStatic
    fun failIllegalArgument(message: String) {
        throw IllegalArgumentException(message)
    }

    @JvmStatic
    fun failIllegalState(message: String) {
        throw IllegalStateException(message)
    }
}
