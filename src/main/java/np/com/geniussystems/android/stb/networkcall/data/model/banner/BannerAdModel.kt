/*
 * A banner ad's name, image and link, with is_video read into isVideo, which defaults to null.
 */
package np.com.geniussystems.android.stb.networkcall.data.model.banner

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class BannerAdModel(
    val id: Int?,
    val name: String?,
    val image: String?,
    val link: String?,
    @SerializedName("is_video")
    val isVideo: Boolean? = null
)
