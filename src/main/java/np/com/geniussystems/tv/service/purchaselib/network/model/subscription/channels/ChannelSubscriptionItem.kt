/*
 * Pairs a channel id with a quantity, which Gson reads and writes under the JSON keys "channel_id"
 * and "qty".
 */
package np.com.geniussystems.tv.service.purchaselib.network.model.subscription.channels

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ChannelSubscriptionItem(
    @SerializedName("channel_id")
    val channelId: Long,
    @SerializedName("qty")
    val qty: Int
)
