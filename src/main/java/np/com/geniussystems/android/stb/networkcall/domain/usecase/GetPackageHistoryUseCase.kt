/*
 * Lists purchased packages of a given type and fetches later pages through the URL each page
 * names; no config entity is used.
 */
package np.com.geniussystems.android.stb.networkcall.domain.usecase

import javax.inject.Inject
import np.com.geniussystems.android.stb.networkcall.data.model.package_list.OrdersActive
import np.com.geniussystems.android.stb.networkcall.domain.repository.package_list.PackageListRepository

class GetPackageHistoryUseCase @Inject constructor(private val packageListRepository: PackageListRepository) {
    /**
     * The first page is chosen by packageType, and later pages go through page(url) instead.
     */
    suspend operator fun invoke(packageType: String): Result<OrdersActive> =
        packageListRepository.getPurchasedPackages(packageType)

    /** A later page of the orders, by the URL the previous page named. */
    suspend fun page(url: String): Result<OrdersActive> = packageListRepository.getPurchasedPackagesPage(url)
}
