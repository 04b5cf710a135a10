package auth

/**
 * What a screen calls when a service answers 401: sign the box in to that service again.
 */
interface AuthenticationHelper {
    fun onUnauthorized(service: String)
}
