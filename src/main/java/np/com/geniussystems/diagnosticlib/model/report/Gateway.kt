/*
 * Carries one gateway's packet loss, latency, status, message and IP type, deserialized by Gson
 * into the gateway list of Ping; absent JSON keys leave fields null.
 */
package np.com.geniussystems.diagnosticlib.model.report

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Gateway(
	@SerializedName("host_name")
	val hostName: String? = null,

	@SerializedName("packet_loss")
	val packetLoss: Int? = null,

	@SerializedName("latency")
	val latency: Int? = null,

	@SerializedName("message")
	val message: String? = null,

	@SerializedName("status")
	val status: String? = null,

	@SerializedName("ip_type")
	val ipType: String? = null
)
