package np.com.geniussystems.weather.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Where and how the app reads the weather: the provider's URL and key, and whether it is shown.
 */
@Keep
data class WeatherConfig(
    @SerializedName("enabled")
    val enabled: Boolean? = null,
    @SerializedName("base_url")
    val baseUrl: String? = null,
    @SerializedName("api_key")
    val apiKey: String? = null
)
