/*
 * Pairs one URL with its HealthStatus results and a message; each field is nullable and defaults
 * to null.
 */
package np.com.geniussystems.diagnosticlib.model.report

import health.HealthStatus
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ServiceHealth(
	@SerializedName("url")
	val url:String? = null,

	@SerializedName("results")
	val results: List<HealthStatus>? = null,
	@SerializedName("message")
	val message:String? = null,
)
