package np.com.geniussystems.android.stb.networkcall.data.model.banner

import androidx.annotation.Keep
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.Provider

/**
 * One featured banner of the home screen: an image or a video (isVideo), its texts and the link
 * its button opens.
 */
@Keep
data class FeaturedBannerModel(
    val id: Int?,
    val name: String?,
    val slug: String?,
    val type: String?,
    val description: String?,
    val image: String?,
    val provider: Provider?,
    val genres: List<String>?,
    val isVideo: Boolean? = null,
    val secondaryTitle: String? = null,
    val content: String? = null,
    val link: BannerLink? = null
)

/** A banner button's label and the content it opens. */
@Keep
data class BannerLink(
    val label: String?,
    val href: String?
)
