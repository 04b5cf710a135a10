package np.com.geniussystems.android.stb.player_compose.player.model

import androidx.annotation.Keep
import np.com.geniussystems.android.stb.player_compose.player.constants.DrmProtectionScheme

/**
 * What the player shows and reports about the item it plays: mediaInfo is the line over the
 * title (an episode's series), the season fields place an episode. fingerPrintDuration is the
 * seconds the fingerprint stays on screen, fingerPrintInterval the seconds between two showings.
 */
@Keep
data class MediaMetadata(
    val currentMediaItemId: Int = -1,
    val mediaParentSlug: String = "",
    val mediaSlug: String = "",
    val mediaUrl: String = "",
    val mediaTitle: String = "",
    val mediaInfo: String? = null,
    val mediaChildrenEpisodeIndex: String = "",
    val seasonIndex: Int = 0,
    val episodeIndex: Int = 0,
    val seasonName: String = "",
    val fingerPrintValue: String? = null,
    val fingerPrintDuration: Int? = null,
    val fingerPrintInterval: Int? = null,
    val protectionScheme: DrmProtectionScheme? = null,
)
