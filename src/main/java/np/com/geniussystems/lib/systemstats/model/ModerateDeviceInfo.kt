package np.com.geniussystems.lib.systemstats.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * What changes slowly: storage and total memory, in bytes.
 */
@Keep
data class ModerateDeviceInfo(
    @SerializedName("total_storage")
    val totalStorage: Long,
    @SerializedName("free_storage")
    val freeStorage: Long,
    @SerializedName("total_memory")
    val totalMemory: Long
)
