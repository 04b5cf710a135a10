package np.com.geniussystems.stb.account.model

import androidx.annotation.Keep

/**
 * What the e-payment screen pays for: the chosen package sale, the payer's number and the
 * methods offered; a coupon purchase also carries the coupon and the package it applies to.
 */
@Keep
data class EPaymentStoreItem(
    val selectedPackage: SelectedPackageItem,
    val msisdn: String,
    val ePayment: PaymentMethod,
    val khaltiMethod: PaymentMethod,
    val walletPayment: String,
    val language: String,
    val coupon: String? = null,
    val packageId: Int? = null
)
