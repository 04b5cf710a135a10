package np.com.geniussystems.android.stb.networkcall.data.model.banner

import androidx.annotation.Keep

@Keep
data class BannerAdModel(
    val id: Int?,
    val name: String?,
    val image: String?,
    val link: String?
)
