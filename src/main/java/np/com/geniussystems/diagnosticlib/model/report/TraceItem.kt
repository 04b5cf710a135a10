/*
 * Groups a list of TraceResult entries, which may themselves be null, under one group name that
 * has no default.
 */
package np.com.geniussystems.diagnosticlib.model.report

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import np.com.geniussystems.diagnosticlib.trace.TraceResult

@Keep
data class TraceItem(
	@SerializedName("group")
	val group: String?,

	@SerializedName("hosts")
	val hosts: List<TraceResult?>? = null,

	)
