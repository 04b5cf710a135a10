/*
 * Maps one Gson service entry, reading the JSON key baseURL into baseUrl; missing keys stay null.
 */
package np.com.geniussystems.batabaran.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ServicesItem(
    @SerializedName("baseURL")
    val baseUrl: String? = null,

    @SerializedName("name")
    val name: String? = null
)
