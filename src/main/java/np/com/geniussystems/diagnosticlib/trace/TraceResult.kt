/*
 * Gson-mapped traceroute outcome holding the host, the hop lines under "trace" and the family name
 * under "type".
 */
package np.com.geniussystems.diagnosticlib.trace

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class TraceResult(
    @SerializedName("host_name")
    val hostName: String? = null,

    @SerializedName("trace")
    val result: List<String?>? = null,

    @SerializedName("type")
    val ipType: String? = null
)
