/*
 * Stream configuration: StreamItem servers plus one StreamDisplay holding ok and not-ok texts.
 */
package np.com.geniussystems.diagnosticlib.model.config

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Stream(

    @field:SerializedName("servers")
    val servers: List<StreamItem>? = null,

    @field:SerializedName("display")
    val display: StreamDisplay? = null
)
