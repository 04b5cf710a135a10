/*
 * Immutable pair of an ad URL and a flag saying whether the ad is a video.
 */
package np.com.geniussystems.android.stb.player_compose.player.cinePlayer

import androidx.annotation.Keep

@Keep
data class PlayerAd(
    val adUrl: String,
    val isVideo: Boolean,
)
