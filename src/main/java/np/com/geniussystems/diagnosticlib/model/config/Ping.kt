/*
 * Groups ping configuration parsed by Gson: server groups to probe, display texts looked up by
 * string key, and gateway settings.
 */
package np.com.geniussystems.diagnosticlib.model.config

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Ping(

    @field:SerializedName("servers")
    val servers: List<ServersItem>? = null,

    @field:SerializedName("display")
    val display: Map<String, DisplayText>? = null,

    @field:SerializedName("gateway")
    val gateway: Gateway? = null
)
