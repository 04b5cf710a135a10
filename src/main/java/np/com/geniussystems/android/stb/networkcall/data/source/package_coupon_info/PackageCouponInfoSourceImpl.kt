/*
 * Hands the coupon discount lookup straight to the ApiService qualified as "client-api-service".
 * The subscriber id, package id and body pass through unchanged, and the service's Result is
 * returned as it is.
 */
package np.com.geniussystems.android.stb.networkcall.data.source.package_coupon_info

import javax.inject.Inject
import javax.inject.Named
import np.com.geniussystems.android.stb.networkcall.data.model.package_list.PackageBuyCouponInfoBody
import np.com.geniussystems.android.stb.networkcall.data.model.package_list.PackageDiscountInfo
import np.com.geniussystems.android.stb.networkcall.service.ApiService

class PackageCouponInfoSourceImpl @Inject constructor(
    @Named("client-api-service") private val apiService: ApiService
) : PackageCouponInfoSource {
    /**
     * Adds no mapping, retry or error handling, so whatever the ApiService returns reaches the
     * repository unchanged.
     */
    override suspend fun getPackageCouponInfo(
        subscriberId: String,
        packageId: String,
        body: PackageBuyCouponInfoBody
    ): Result<PackageDiscountInfo> = apiService.getPackageCouponInfo(subscriberId, packageId, body)
}
