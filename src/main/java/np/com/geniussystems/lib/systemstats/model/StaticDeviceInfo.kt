package np.com.geniussystems.lib.systemstats.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * What does not change while the app runs: the device and the software on it.
 */
@Keep
data class StaticDeviceInfo(
    @SerializedName("manufacturer")
    val manufacturer: String?,
    @SerializedName("model")
    val model: String?,
    @SerializedName("android_version")
    val androidVersion: String?,
    @SerializedName("build")
    val build: String?,
    @SerializedName("app_version")
    val appVersion: String?
)
