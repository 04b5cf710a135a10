package np.com.geniussystems.android.lib.fingerprint.network.config

/**
 * Where the fingerprint overlay asks for its settings, with what token, and the id it shows.
 */
data class NetworkConfig(
    val baseUrl: String,
    val token: String,
    val deviceId: String
)
