package np.com.geniussystems.wss.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * A push from the cloud socket: the operation and the Message object it carries.
 */
@Keep
data class CloudEvent(
    @SerializedName("op")
    val op: String? = null,
    @SerializedName("requestId")
    val requestId: Int? = null,
    @SerializedName("object")
    val dataObject: DataObject? = null
) {
    /**
     * What to show: title, message and image for timeOut seconds; type and data tell the app what
     * the message is for.
     */
    @Keep
    data class DataObject(
        @SerializedName("type")
        val type: String? = null,
        @SerializedName("data")
        val data: String? = null,
        @SerializedName("title")
        val title: String? = null,
        @SerializedName("message")
        val message: String? = null,
        @SerializedName("image")
        val image: String? = null,
        @SerializedName("timeOut")
        val timeOut: Long? = null
    )
}
