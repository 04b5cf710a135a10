/*
 * Maps the JSON keys id and username onto resellerId and resellerUserName as a read-only
 * Serializable record.
 */
package np.com.geniussystems.library.client_sdk_android.model.remote

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class Reseller(
    @SerializedName("id")
    val resellerId: Int,
    @SerializedName("username")
    val resellerUserName: String
) : Serializable
