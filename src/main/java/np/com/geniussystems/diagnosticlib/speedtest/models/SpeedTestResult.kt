/*
 * Gson-mapped speed test result holding server name, sponsor, url and an untyped data list, all
 * nullable and null by default.
 */
package np.com.geniussystems.diagnosticlib.speedtest.models

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class SpeedTestResult(
    @SerializedName("name")
    val name: String? = null,

    @SerializedName("sponsor")
    val sponsor: String? = null,

    @SerializedName("url")
    val url: String? = null,

    @SerializedName("data")
    val data: List<Any?>? = null
)
