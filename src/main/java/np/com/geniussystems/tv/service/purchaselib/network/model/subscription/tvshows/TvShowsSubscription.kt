/*
 * Gson model grouping a list of TvShowItem entries with payment gateway and subscription model
 * strings, each bound to the snake_case JSON key shown.
 */
package np.com.geniussystems.tv.service.purchaselib.network.model.subscription.tvshows

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class TvShowsSubscription (
    @SerializedName("tv_shows")
    var tvshows:List<TvShowItem>,

    @SerializedName("payment_gateway")
    var paymentGateway:String,

    @SerializedName("subscription_model")
    var subscriptionModel:String
)
