/*
 * Ping thresholds: packet loss in percent and allowed latency in milliseconds, as the JSON keys
 * name them.
 */
package np.com.geniussystems.diagnosticlib.model.config

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SeverityLevels(

    @field:SerializedName("packet_loss_in_percent")
    val packetLoss: Double? = null,

    @field:SerializedName("allowed_latency_in_ms")
    val latency: Int? = null
)
