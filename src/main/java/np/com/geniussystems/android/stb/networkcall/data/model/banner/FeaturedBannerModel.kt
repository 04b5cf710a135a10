package np.com.geniussystems.android.stb.networkcall.data.model.banner

import androidx.annotation.Keep
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.Provider

@Keep
data class FeaturedBannerModel(
    val id: Int?,
    val name: String?,
    val slug: String?,
    val type: String?,
    val description: String?,
    val image: String?,
    val provider: Provider?,
    val genres: List<String>?
)
