package np.com.geniussystems.library.client_sdk_android.model.ntcLogin

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Whether a mobile number may log in with the operator's one-time code.
 */
@Keep
data class NTStatusCheckResponse(
    @SerializedName("status")
    var status: Boolean = false,
    @SerializedName("message")
    var message: String? = null
) : Serializable
