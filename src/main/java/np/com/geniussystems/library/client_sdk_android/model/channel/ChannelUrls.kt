/*
 * Describes one channel stream entry read from JSON. Its picture-in-picture flag is kept private
 * and exposed only as a Boolean.
 */
package np.com.geniussystems.library.client_sdk_android.model.channel

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class ChannelUrls(
    @Expose
    @SerializedName("channel_id")
    var channelId: Int? = null,

    @Expose
    @SerializedName("status")
    var status: String? = null,

    @Expose
    @SerializedName("priority")
    var priority: Int? = null,

    @Expose
    @SerializedName("path")
    var path: String? = null,

    @SerializedName("language")
    var language: String? = null,

    @SerializedName("is_pip")
    private var isPiP: Int = 0
) : Serializable {
    /**
     * This is true only when is_pip is exactly 1, so a missing key keeps the default 0 and gives
     * false.
     */
    val isPipUrl: Boolean
        get() = isPiP == 1
}
