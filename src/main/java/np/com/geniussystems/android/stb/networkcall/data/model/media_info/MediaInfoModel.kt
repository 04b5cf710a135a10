/*
 * The playback answer for a title: the stream URL and its protection scheme, the subtitle tracks,
 * whether ads are shown, and a list of adaptive streams. SerializedName maps the JSON snake_case
 * keys, and every field of MediaInfoModel defaults to null.
 */
package np.com.geniussystems.android.stb.networkcall.data.model.media_info

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.Optional

@Keep
data class MediaInfoModel(
    @SerializedName("play_url")
    val playUrl: String? = null,
    @SerializedName("protection_scheme")
    val protectionScheme: String? = null,
    val subtitles: List<Subtitle>? = null,
    @SerializedName("show_ads")
    val showAds: Boolean? = null,
    @SerializedName("adaptive_urls")
    val adaptiveUrls: List<AdaptiveUrl>? = null
)

/** One stream of the item; optional.releases carries the licence URL of its DRM release. */
@Keep
data class AdaptiveUrl(
    @SerializedName("play_url")
    val playUrl: String?,
    val optional: Optional?
)

/**
 * One subtitle track, given by its language and file URL.
 */
@Keep
data class Subtitle(
    val language: String?,
    val url: String?
)
