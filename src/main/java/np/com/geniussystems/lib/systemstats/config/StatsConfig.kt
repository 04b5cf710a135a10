package np.com.geniussystems.lib.systemstats.config

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * How often each kind of device stats is uploaded (seconds), and whether logcat is sent.
 */
@Keep
data class StatsConfig(
    @SerializedName("enabled")
    val enabled: Boolean? = null,
    @SerializedName("frequent_interval")
    val frequentInterval: Long? = null,
    @SerializedName("moderate_interval")
    val moderateInterval: Long? = null,
    @SerializedName("logcat_enabled")
    val logcatEnabled: Boolean? = null
)
