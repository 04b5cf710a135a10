/*
 * Names a stream's DRM scheme; Widevine is the only one.
 */
package np.com.geniussystems.android.stb.player_compose.player.constants

enum class DrmProtectionScheme {
    WIDEVINE,
}
