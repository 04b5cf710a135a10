/*
 * Records one webpage load attempt for a report: the site, its load time and any failure text, all
 * optional.
 */
package np.com.geniussystems.diagnosticlib.model.report

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class WebpageLoadResult(
        @SerializedName("website")
        val website: String? = null,
        @SerializedName("load_time")
        val loadTime: Long? = null,
        @SerializedName("fail")
        val fail: String? = null
)
