/*
 * Groups ServerNamesItem results under one named group with status, message and IP type; each
 * field defaults to null when its key is absent.
 */
package np.com.geniussystems.diagnosticlib.model.report

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ServersItem (
	@SerializedName("hosts")
	val hosts: List<ServerNamesItem>? = null,

	@SerializedName("message")
	val message:String? = null,

	@SerializedName("group")
	val group:String? = null,

	@SerializedName("status")
	val status:String? = null,

	@SerializedName("ip_type")
	val ipType:String? = null

)
