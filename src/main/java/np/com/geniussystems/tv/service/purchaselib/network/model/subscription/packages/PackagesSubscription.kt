/*
 * Gson model for a payment gateway and a list of package items; both fields are nullable and
 * default to null.
 */
package np.com.geniussystems.tv.service.purchaselib.network.model.subscription.packages

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class PackagesSubscription(
    @SerializedName("payment_gateway")
    val paymentGateway: String? = null,

    @SerializedName("packages")
    val packages: List<PackagesItem>? = null

)
