/*
 * One named group of hosts with its own packet count, timeout, type and severity thresholds; Ping
 * holds a list of these.
 */
package np.com.geniussystems.diagnosticlib.model.config

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * No field is validated here.
 */
@Keep
data class ServersItem(

    @field:SerializedName("group")
    val group: String? = null,

    @field:SerializedName("hosts")
    val hosts: List<String>? = null,

    @field:SerializedName("severity_levels")
    val severityLevels: SeverityLevels? = null,

    @field:SerializedName("timeout")
    val timeout: Int? = null,

    @field:SerializedName("total_packets")
    val totalPackets: Int? = null,

    @field:SerializedName("type")
    val type: String? = null
)
