/*
 * Groups a coupon code, a package sale id and a quantity into one serializable value.
 */
package np.com.geniussystems.android.stb.networkcall.data.model.package_list

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class PackageBuyCouponInfoBody(
    val coupon: String,
    val package_sale_id: Int,
    val qty: Int
) : Serializable
