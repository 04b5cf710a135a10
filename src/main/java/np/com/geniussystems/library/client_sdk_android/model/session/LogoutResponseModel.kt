/*
 * Logout answer; Gson fills message from the "message" key, leaving it null when absent.
 */
package np.com.geniussystems.library.client_sdk_android.model.session

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

@Keep
data class LogoutResponseModel(
    @SerializedName("message")
    var message: String? = null
) : Serializable
