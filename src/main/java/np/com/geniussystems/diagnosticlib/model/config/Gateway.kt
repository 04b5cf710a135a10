/*
 * Gson model for gateway ping settings: packet count, timeout and severity thresholds.
 */
package np.com.geniussystems.diagnosticlib.model.config

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Gateway(

    @field:SerializedName("severity_levels")
    val severityLevels: SeverityLevels? = null,

    @field:SerializedName("total_packets")
    val totalPackets: Int? = null,

    @field:SerializedName("timeout")
    val timeout: Int? = null
)
