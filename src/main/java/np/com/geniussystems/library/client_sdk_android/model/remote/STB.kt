/*
 * Gson-mapped STB record with id, mac, serial and status. It embeds a Hotspot, which must itself
 * be Serializable for Java serialization to succeed.
 */
package np.com.geniussystems.library.client_sdk_android.model.remote

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class STB(
    @SerializedName("id")
    var id: Int,

    @SerializedName("mac")
    var mac: String,

    @SerializedName("serial")
    var serial: String,

    @SerializedName("hotspot")
    var hotspot: Hotspot,

    @SerializedName("status")
    var status: String
) : Serializable
