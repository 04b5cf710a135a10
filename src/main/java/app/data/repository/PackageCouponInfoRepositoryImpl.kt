/*
 * Fetches coupon details for a package by delegating to the injected source, after reducing the
 * config entity to its subscriber id.
 */
package app.data.repository

import javax.inject.Inject
import np.com.geniussystems.android.stb.networkcall.data.model.package_list.PackageBuyCouponInfoBody
import np.com.geniussystems.android.stb.networkcall.data.source.package_coupon_info.PackageCouponInfoSource
import np.com.geniussystems.android.stb.networkcall.domain.entity.ConfigEntity
import np.com.geniussystems.android.stb.networkcall.domain.repository.package_coupon_info.PackageCouponInfoRepository

class PackageCouponInfoRepositoryImpl @Inject constructor(val dataSource: PackageCouponInfoSource) :
    PackageCouponInfoRepository {
    /**
     * Only config.subscriberId reaches the source, so other config fields have no effect here and
     * callers need a config whose subscriber id is set.
     */
    override suspend fun getPackageCouponInfo(
        config: ConfigEntity,
        couponCode: String,
        body: PackageBuyCouponInfoBody
    ) =
        dataSource.getPackageCouponInfo(config.subscriberId,couponCode, body)
}
