package np.com.geniussystems.diagnosticlib.model.config

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The diagnostics config: where to look up the public IP, the health-check URL, and the ping,
 * stream and speed checks; display maps an outcome ("ok", "error", …) to its text.
 */
@Keep
data class ConfigResponse(
    @field:SerializedName("public_ip")
    val publicIp: PublicIP? = null,
    @field:SerializedName("health")
    val health: String? = null,
    @field:SerializedName("ping")
    val ping: Ping? = null,
    @field:SerializedName("stream")
    val stream: Stream? = null,
    @field:SerializedName("speed")
    val speed: Speed? = null,
    @field:SerializedName("display")
    val display: Map<String, DisplayText>? = null
)
