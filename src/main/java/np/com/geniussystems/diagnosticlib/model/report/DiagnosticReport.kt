package np.com.geniussystems.diagnosticlib.model.report

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import np.com.geniussystems.diagnosticlib.model.config.PublicIP

/**
 * What one diagnostics run found, as sent to the report endpoint.
 */
@Keep
data class DiagnosticReport(
    @SerializedName("report_id")
    val reportId: String? = null,
    @SerializedName("connection_type")
    val connectionType: String? = null,
    @SerializedName("public_ip")
    val publicIp: PublicIP? = null,
    @SerializedName("service_health")
    val serviceHealth: ServiceHealth? = null,
    @SerializedName("ping")
    val ping: Ping? = null,
    @SerializedName("dns")
    val dns: List<DnsItem>? = null,
    @SerializedName("stream")
    val stream: List<StreamItem>? = null,
    @SerializedName("trace")
    val trace: List<TraceItem>? = null
)
