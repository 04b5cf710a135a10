package np.com.geniussystems.lib.systemstats.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * What changes all the time: free memory (bytes), uptime (ms) and the network in use.
 */
@Keep
data class FrequentDeviceInfo(
    @SerializedName("free_memory")
    val freeMemory: Long,
    @SerializedName("uptime")
    val uptime: Long,
    @SerializedName("network_type")
    val networkType: String?
)
