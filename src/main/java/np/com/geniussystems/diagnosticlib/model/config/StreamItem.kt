package np.com.geniussystems.diagnosticlib.model.config

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * One group of stream URLs to test.
 */
@Keep
data class StreamItem(
    @field:SerializedName("group")
    val group: String? = null,
    @field:SerializedName("urls")
    val urls: List<String>? = null
)
