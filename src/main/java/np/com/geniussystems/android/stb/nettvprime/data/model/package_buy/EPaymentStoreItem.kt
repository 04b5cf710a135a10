/*
 * Immutable value that bundles a selected package with the resource URL, token, reseller,
 * subscriber and serial strings.
 */
package np.com.geniussystems.android.stb.nettvprime.data.model.package_buy

import androidx.annotation.Keep

@Keep
data class EPaymentStoreItem(
    val selectedPackageItem: SelectedPackageItem,
    val resourcesUrl: String,
    val token: String,
    val resellerName: String,
    val subscriberId: String,
    val serial: String,
)
