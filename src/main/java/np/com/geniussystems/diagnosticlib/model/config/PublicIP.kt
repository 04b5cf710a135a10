/*
 * Holds public address strings from JSON keys v4 and v6; either may be null.
 */
package np.com.geniussystems.diagnosticlib.model.config

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class PublicIP(

    @field:SerializedName("v4")
    val v4: String? = null,

    @field:SerializedName("v6")
    val v6: String? = null
)
