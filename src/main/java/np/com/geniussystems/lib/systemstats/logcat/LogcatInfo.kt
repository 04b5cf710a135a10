/*
 * Logcat text and the time it was taken, under JSON keys logs and time.
 */
package np.com.geniussystems.lib.systemstats.logcat

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class LogcatInfo(
    @SerializedName("logs")
    val logs: String,
    @SerializedName("time")
    val time: Long
)
