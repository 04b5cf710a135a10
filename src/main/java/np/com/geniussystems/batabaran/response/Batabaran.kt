/*
 * Maps a Gson-parsed response holding a name, a version and a list of service entries.
 */
package np.com.geniussystems.batabaran.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Any JSON key that is absent leaves its field null.
 */
@Keep
data class Batabaran(
    @SerializedName("name")
    val name: String? = null,

    @SerializedName("services")
    val services: List<ServicesItem>? = null,

    @SerializedName("version")
    val version: String? = null
)
