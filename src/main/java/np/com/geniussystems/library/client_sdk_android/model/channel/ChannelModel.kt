/*
 * One live TV channel from the channel list, tied to categories by id through the response's
 * mappings; channelPosition has no serialized name of its own and is set after parsing.
 */
package np.com.geniussystems.library.client_sdk_android.model.channel

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every parameter has a default, so Gson builds it through the no-arg constructor, and keys
 * missing from the JSON keep these values, e.g. price 0.0 and purchase empty.
 */
@Keep
data class ChannelModel(
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("logo")
    var logo: String? = null,
    @SerializedName("channel_number")
    var channelNumber: Int = 0,
    @SerializedName("slug")
    var slug: String? = null,
    @SerializedName("purchase")
    var purchase: String = "",
    @SerializedName("is_expiry")
    var isExpiry: Boolean = false,
    @SerializedName("price")
    var price: Double = 0.0,
    /** The channel's place in the category it was chosen from (set by the menu). */
    var channelPosition: Int = 0
) : Serializable
