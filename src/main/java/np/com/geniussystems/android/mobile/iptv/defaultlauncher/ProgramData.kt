package np.com.geniussystems.android.mobile.iptv.defaultlauncher

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One item of a home section: a channel or program with its logo; service picks the card shape
 * (0 16:9, 1 3:2, 2 4:3, 3 square, 4 2:3, 5 3:5, 10 the customisation tile).
 */
@Keep
data class ProgramData(
    val id: Int = 0,
    val name: String? = null,
    val description: String? = null,
    val logo: String? = null,
    val slug: String? = null,
    val service: Int? = null,
    @SerializedName("content_type")
    val contentType: Int? = null
) : Serializable
