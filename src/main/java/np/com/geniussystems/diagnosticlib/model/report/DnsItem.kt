/*
 * Holds one grouped DNS check and its per-host results, read by Gson from snake-case JSON keys;
 * every field is nullable, so readers must handle missing values.
 */
package np.com.geniussystems.diagnosticlib.model.report

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DnsItem(
	@SerializedName("hosts")
	val hosts: List<DnsNamesItem>? = null,

	@SerializedName("message")
	val message: String? = null,

	@SerializedName("group")
	val group: String? = null,

	@SerializedName("status")
	val status: String? = null,

	@SerializedName("type")
	val type: String? = null
)
