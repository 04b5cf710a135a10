/*
 * Groups a package's price breakdown into one serializable value: amount, discount, taxable
 * amount, VAT and total. Every field is nullable, so any of them may be missing.
 */
package np.com.geniussystems.android.stb.networkcall.data.model.package_list

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class PackageDiscountInfo(
    val billing_mode: String?,
    val amount: Double?,
    val package_total_with_vat: Double?,
    val coupon_credit_inclusive: Double?,
    val discount_amount: Double?,
    val discount_rate: Double?,
    val discount_type: String?,
    val taxable_amount: Double?,
    val total: Double?,
    val vat_amount: Double?,
    val vat_percent: Double?
) : Serializable
