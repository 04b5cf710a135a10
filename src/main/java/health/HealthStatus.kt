package health

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * One service's entry of the health-check answer: its name, status ("ok", "error", …) and message.
 */
@Keep
data class HealthStatus(
    @SerializedName("service")
    val service: String? = null,
    @SerializedName("status")
    val status: String? = null,
    @SerializedName("message")
    val message: String? = null
)
