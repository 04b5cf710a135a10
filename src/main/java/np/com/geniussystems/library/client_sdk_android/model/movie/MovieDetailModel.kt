/*
 * Gson fills it from the movie detail answer; when the answer omits them, both prices stay 0.0 and
 * both terms stay null, so callers check the term before reading it.
 */
package np.com.geniussystems.library.client_sdk_android.model.movie

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * One movie as the detail request returns it, with the rent and buy terms the purchase flow sends.
 */
@Keep
data class MovieDetailModel(
    @SerializedName("id")
    var id: Int? = null,
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("slug")
    var slug: String? = null,
    @SerializedName("image")
    var image: String? = null,
    @SerializedName("price")
    var price: Double = 0.0,
    @SerializedName("buy_price")
    var buyPrice: Double = 0.0,
    @SerializedName("subscription_config_for_rent")
    var subscriptionConfigForRent: SubscriptionConfig? = null,
    @SerializedName("subscription_config_for_buy")
    var subscriptionConfigForBuy: SubscriptionConfig? = null
) : Serializable {

    /**
     * One rent or buy term: value counts units of unit under subscriptionModel, and stays 0 when
     * the key is missing; it must be Serializable too, or serializing the outer movie would fail
     * on this field.
     */
    @Keep
    data class SubscriptionConfig(
        @SerializedName("subscription_model")
        var subscriptionModel: String? = null,
        @SerializedName("unit")
        var unit: String? = null,
        @SerializedName("value")
        var value: Int = 0
    ) : Serializable
}
