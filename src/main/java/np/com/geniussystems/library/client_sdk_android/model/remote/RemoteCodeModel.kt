/*
 * Gson-mapped pair of an integer link and a type string, and it is not Serializable.
 */
package np.com.geniussystems.library.client_sdk_android.model.remote

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class RemoteCodeModel(
    @SerializedName("link")
    var link: Int,
    @SerializedName("type")
    var type: String
)
