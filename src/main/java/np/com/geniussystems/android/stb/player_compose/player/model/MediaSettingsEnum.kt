/*
 * Kinds of player setting that a settings section can change.
 */
package np.com.geniussystems.android.stb.player_compose.player.model

enum class MediaSettingsEnum {
    SUB_TITlE,
    RESOLUTION,
    PLAYBACK_SPEED,
    LANGUAGE,
}
