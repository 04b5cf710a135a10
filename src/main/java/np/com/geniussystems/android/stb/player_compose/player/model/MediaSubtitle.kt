/*
 * Pairs a subtitle track's url with its language; @Keep stops code shrinking from removing or
 * renaming it.
 */
package np.com.geniussystems.android.stb.player_compose.player.model

import androidx.annotation.Keep

@Keep
data class MediaSubtitle(val url: String, val language: String)
