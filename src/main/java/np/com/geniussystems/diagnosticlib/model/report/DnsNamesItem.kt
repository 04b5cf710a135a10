/*
 * Describes one host inside a DnsItem's hosts list, mapping keys such as host_ip and resolve_time
 * to camel-case properties that may all be null.
 */
package np.com.geniussystems.diagnosticlib.model.report

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DnsNamesItem(
	@SerializedName("hostname")
	val hostname: String? = null,

	@SerializedName("host_ip")
	val hostIP: String? = null,

	@SerializedName("resolve_time")
	val resolveTime: Long? = null,

	@SerializedName("status")
	val status: String? = null
)
