/*
 * Gson body that lists movie items with a payment gateway and a subscription model string; coupon
 * defaults to an empty string when Kotlin code constructs it without one.
 */
package np.com.geniussystems.tv.service.purchaselib.network.model.subscription.movies

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class MoviesSubscription(
    @SerializedName("movies")
    var movies: List<MoviesItem>,
    @SerializedName("payment_gateway")
    var paymentGateway: String,
    @SerializedName("subscription_model")
    var subscriptionModel: String,
    @SerializedName("coupon")
    var coupon: String = "",

)
