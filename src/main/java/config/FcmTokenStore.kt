package config

/**
 * The push-messaging token of this install, as last fetched at start-up.
 */
object FcmTokenStore {
    var fcmToken: String = ""
}
