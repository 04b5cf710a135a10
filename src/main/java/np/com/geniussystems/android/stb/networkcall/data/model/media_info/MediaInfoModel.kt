package np.com.geniussystems.android.stb.networkcall.data.model.media_info

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class MediaInfoModel(
    @SerializedName("play_url")
    val playUrl: String? = null,
    @SerializedName("protection_scheme")
    val protectionScheme: String? = null,
    val subtitles: List<Subtitle>? = null
)

@Keep
data class Subtitle(
    val language: String?,
    val url: String?
)
