package weatherdata

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import event.AppEvent

/**
 * The current weather at a location, as the home's weather card shows it: the place, the
 * temperature in degrees Celsius and the provider's words for the sky.
 */
@Keep
data class WeatherData(
    @SerializedName("location")
    val location: String? = null,
    @SerializedName("temperature")
    val temperature: Double = 0.0,
    @SerializedName("condition")
    val condition: String? = null
) : AppEvent
