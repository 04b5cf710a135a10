package np.com.geniussystems.lib.systemstats.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * An OTA build offered for this device: where to download it, its size in bytes, version and
 * change log. A blank url means no update.
 */
@Keep
data class UpdateDetails(
    @SerializedName("url")
    val url: String? = null,
    @SerializedName("file_size")
    val fileSize: Long? = null,
    @SerializedName("version")
    val version: String? = null,
    @SerializedName("description")
    val description: String? = null
) : Serializable
