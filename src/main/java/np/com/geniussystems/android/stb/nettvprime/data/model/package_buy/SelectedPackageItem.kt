/*
 * Immutable value holding a package slug, fractional quantity, gateway, subscription model and
 * sale id.
 */
package np.com.geniussystems.android.stb.nettvprime.data.model.package_buy

import androidx.annotation.Keep

@Keep
data class SelectedPackageItem(
    val slug: String,
    val quantity: Double,
    val paymentGateWay: String,
    val subscriptionModel: String,
    val packageSaleId: String
)
