package np.com.geniussystems.library.client_sdk_android.model.session

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The body of a login refused for too many sessions: the message and the sessions now open.
 */
@Keep
data class SessionResponse(
    @SerializedName("message")
    var message: String? = null,
    @SerializedName("sessions")
    var sessionModel: List<SessionModel>? = null
) : Serializable
