/*
 * Gson model that holds latitude and longitude as strings, read from JSON fields of the same
 * names.
 */
package np.com.geniussystems.weather.data

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class LatLang(
    @Expose
    @SerializedName("latitude") val latitude: String, @Expose @SerializedName("longitude") val longitude: String
)
