/*
 * Asks the repository for the discount a coupon gives on one package; the config entity, package
 * id and coupon-info body go in, and a PackageDiscountInfo Result comes out.
 */
package np.com.geniussystems.android.stb.networkcall.domain.usecase

import javax.inject.Inject
import np.com.geniussystems.android.stb.networkcall.data.model.package_list.PackageBuyCouponInfoBody
import np.com.geniussystems.android.stb.networkcall.data.model.package_list.PackageDiscountInfo
import np.com.geniussystems.android.stb.networkcall.domain.repository.package_coupon_info.PackageCouponInfoRepository
import np.com.geniussystems.android.stb.networkcall.provider.KeyProvider

class GetPackageCouponInfoUseCase @Inject constructor(
    private val packageCouponInfoRepository: PackageCouponInfoRepository,
    private val keyProvider: KeyProvider
) {
    /**
     * The body is forwarded unchanged, with no checks made here.
     */
    suspend operator fun invoke(packageId: String, body: PackageBuyCouponInfoBody): Result<PackageDiscountInfo> =
        packageCouponInfoRepository.getPackageCouponInfo(keyProvider.provideConfigEntity(), packageId, body)
}
