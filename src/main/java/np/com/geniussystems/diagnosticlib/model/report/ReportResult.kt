/*
 * Holds one flattened result row whose nullable fields cover resolve time, packet loss, latency,
 * frame drop, buffer health and connection speed, each read from its exact, case-sensitive JSON
 * key.
 */
package np.com.geniussystems.diagnosticlib.model.report

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Declared as a plain class, not a data class, so instances compare by identity and have no
 * generated copy or toString.
 */
@Keep
class ReportResult(
    @SerializedName("group")
    val group: String? = null,

    @SerializedName("host_name")
    val hostName: String? = null,

    @SerializedName("message")
    val message: String? = null,

    @SerializedName("resolve_time")
    val resolveTime: Long? = null,

    @SerializedName("packet_loss")
    val packetLoss: Int? = null,

    @SerializedName("latency")
    val latency: Int? = null,

    @SerializedName("frame_drop")
    val frameDrop: Int? = null,

    @SerializedName("buffer_health")
    val bufferHealthSec: Double? = null,

    @SerializedName("connection_speed_Mbps")
    val connectionSpeedMbps: Long? = null,

    @SerializedName("status")
    val status: String? = null,
)
