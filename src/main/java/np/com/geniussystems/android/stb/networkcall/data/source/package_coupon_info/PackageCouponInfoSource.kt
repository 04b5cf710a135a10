/*
 * Gets the discount info for one subscriber's purchase of one package. It sends a
 * PackageBuyCouponInfoBody along with the subscriber id and the package id.
 */
package np.com.geniussystems.android.stb.networkcall.data.source.package_coupon_info

import np.com.geniussystems.android.stb.networkcall.data.model.package_list.PackageBuyCouponInfoBody
import np.com.geniussystems.android.stb.networkcall.data.model.package_list.PackageDiscountInfo

interface PackageCouponInfoSource {
    suspend fun getPackageCouponInfo(subscriberId: String, packageId: String, body: PackageBuyCouponInfoBody): Result<PackageDiscountInfo>
}
