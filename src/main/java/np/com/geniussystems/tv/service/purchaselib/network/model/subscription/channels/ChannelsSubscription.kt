/*
 * Gson model that pairs an array of channel items with a payment gateway string; equals and
 * hashCode are overridden because an Array's own ones go by reference.
 */
package np.com.geniussystems.tv.service.purchaselib.network.model.subscription.channels

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ChannelsSubscription(
    @SerializedName("channels")
    var channels: Array<ChannelSubscriptionItem>,
    @SerializedName("payment_gateway")
    var paymentGateway: String
) {
    // Channels are compared by content, not by array reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ChannelsSubscription

        if (!channels.contentEquals(other.channels)) return false
        if (paymentGateway != other.paymentGateway) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses contentHashCode so that two instances equal under contentEquals above also hash
        // alike.
        return channels.contentHashCode() * 31 + paymentGateway.hashCode()
    }
}
