package np.com.geniussystems.weather.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * A place the weather provider knows: its id, by which its weather is read, and its name.
 */
@Keep
data class LocationEntity(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("name")
    val name: String? = null
)
