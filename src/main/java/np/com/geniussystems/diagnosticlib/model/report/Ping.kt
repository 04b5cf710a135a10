/*
 * Groups server and gateway results; the lists and each element in them may be null, so check both
 * levels.
 */
package np.com.geniussystems.diagnosticlib.model.report

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Ping(
	@SerializedName("servers")
	var servers: List<ServersItem?>? = null,

	@SerializedName("gateway")
	var gateway: List<Gateway?>? = null
)
