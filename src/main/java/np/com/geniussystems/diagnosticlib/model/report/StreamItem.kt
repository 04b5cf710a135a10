/*
 * Groups StreamNamesItem playback results under one group with status and message; the list is
 * read from the servers key.
 */
package np.com.geniussystems.diagnosticlib.model.report

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class StreamItem(
	@SerializedName("servers")
	val servers: List<StreamNamesItem>? = null,

	@SerializedName("message")
	val message:String? = null,

	@SerializedName("group")
	val group:String? = null,

	@SerializedName("status")
	val status:String? = null
)
