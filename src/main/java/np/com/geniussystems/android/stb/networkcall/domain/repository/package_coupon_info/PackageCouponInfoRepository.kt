/*
 * Looks up a package's coupon discount from a ConfigEntity, a coupon code and the request body.
 * The data source below takes a subscriber id and a package id in place of the config and the
 * coupon code.
 */
package np.com.geniussystems.android.stb.networkcall.domain.repository.package_coupon_info

import np.com.geniussystems.android.stb.networkcall.data.model.package_list.PackageBuyCouponInfoBody
import np.com.geniussystems.android.stb.networkcall.data.model.package_list.PackageDiscountInfo
import np.com.geniussystems.android.stb.networkcall.domain.entity.ConfigEntity

interface PackageCouponInfoRepository {
    suspend fun getPackageCouponInfo(config: ConfigEntity, couponCode: String, body: PackageBuyCouponInfoBody): Result<PackageDiscountInfo>
}
