/*
 * Bundles a payment gateway, a list of package line items and a coupon.
 */
package np.com.geniussystems.android.stb.networkcall.data.model.buy_package

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable and defaults to null, so callers may set any subset.
 */
@Keep
data class WalletBuyModel(
    @SerializedName("payment_gateway")
    val paymentGateway: String? = null,
    @SerializedName("packages")
    val packages: List<Packages>? = null,
    @SerializedName("coupon")
    val coupon: String? = null,
)
