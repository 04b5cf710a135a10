/*
 * Holds the DVR value and status for one channel.
 */
package np.com.geniussystems.library.client_sdk_android.model.channel

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Gson reads channelId from the channel_id key, and dvr and status from keys matching their field
 * names.
 */
@Keep
data class ChannelDvrs(
    @SerializedName("channel_id")
    var channelId: Int = 0,
    var dvr: String? = null,
    var status: String? = null
) : Serializable
