/*
 * Holds a channel API reply, with its fields mapped from JSON by Gson's SerializedName keys.
 */
package np.com.geniussystems.library.client_sdk_android.model.channel

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The channel payload arrives under the JSON key "result", and messageCode stays a String here.
 */
@Keep
data class ChannelResponseWithMessage(
    @SerializedName("message_code")
    var messageCode: String? = null,
    @SerializedName("message")
    var message: String? = null,

    @SerializedName("result")
    var channelModelResponse: ChannelModelResponse? = null
) : Serializable {
}
