package np.com.geniussystems.diagnosticlib.model.config

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Header and message shown to the user for one outcome of a check.
 */
@Keep
data class DisplayText(
    @field:SerializedName("header")
    val header: String? = null,
    @field:SerializedName("message")
    val message: String? = null
)
