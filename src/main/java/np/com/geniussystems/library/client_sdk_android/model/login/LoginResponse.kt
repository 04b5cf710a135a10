/*
 * Holds the login reply that Gson parses: the tokens, a numeric status with its message, and the
 * sessions read from the "sessions" key.
 */
package np.com.geniussystems.library.client_sdk_android.model.login

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import np.com.geniussystems.library.client_sdk_android.model.session.SessionModel

@Keep
data class LoginResponse(
    @SerializedName("access_token")
    var accessToken: String?,
    @SerializedName("token_type")
    var tokenType: String?,
    var status: Int,
    var message: String,
    @SerializedName("refresh_token")
    var refreshToken: String,
    @SerializedName("sessions")
    var sessionList: List<SessionModel>
) : Serializable
