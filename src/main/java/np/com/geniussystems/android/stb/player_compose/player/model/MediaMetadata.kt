package np.com.geniussystems.android.stb.player_compose.player.model

import androidx.annotation.Keep
import np.com.geniussystems.android.stb.player_compose.player.constants.DrmProtectionScheme

/**
 * What the player shows and reports about the item it plays. fingerPrintDuration is the seconds
 * the fingerprint stays on screen, fingerPrintInterval the seconds between two showings.
 */
@Keep
data class MediaMetadata(
    val mediaTitle: String = "",
    val mediaUrl: String = "",
    val mediaSlug: String = "",
    val mediaParentSlug: String = "",
    val mediaChildrenEpisodeIndex: String = "",
    val mediaInfo: String? = null,
    val fingerPrintValue: String? = null,
    val fingerPrintDuration: Int? = null,
    val fingerPrintInterval: Int? = null,
    val protectionScheme: DrmProtectionScheme? = null,
)
