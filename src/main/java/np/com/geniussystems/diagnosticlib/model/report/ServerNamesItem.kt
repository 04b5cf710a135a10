/*
 * Holds one host's result (address, packet loss, latency, status) under the JSON keys Gson maps;
 * ServersItem collects these in its hosts list.
 */
package np.com.geniussystems.diagnosticlib.model.report

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ServerNamesItem(
	@SerializedName("host")
	val host:String? = null,

	@SerializedName("host_ip")
	val hostIP:String? = null,

	@SerializedName("packet_loss")
	val packetLoss: Int? = null,

	@SerializedName("latency")
	val latency: Int? = null,

	@SerializedName("status")
	val status:String? = null,
)
