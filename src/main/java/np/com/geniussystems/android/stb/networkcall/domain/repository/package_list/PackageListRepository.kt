/*
 * Offers the repository face of package lists: packages by type, purchased packages and their
 * later pages, and paged package lists that can be filtered by a search query.
 */
package np.com.geniussystems.android.stb.networkcall.domain.repository.package_list

import np.com.geniussystems.android.stb.networkcall.data.model.package_list.OrdersActive
import np.com.geniussystems.android.stb.networkcall.data.model.package_list.PackageListModel
import np.com.geniussystems.android.stb.networkcall.domain.entity.ConfigEntity

interface PackageListRepository {
    suspend fun getPackages(config: ConfigEntity, packageType: String): Result<PackageListModel>
    suspend fun getPurchasedPackages(packageType: String): Result<OrdersActive>
    suspend fun getPurchasedPackagesPage(url: String): Result<OrdersActive>
    /**
     * The page is an Int here, while the data source's scoped getPackages forms take their page as
     * a String.
     */
    suspend fun getPackagesV2(packageType: String, page: Int, config: ConfigEntity): Result<PackageListModel>
    suspend fun getPackagesV2(packageType: String, page: Int, searchQuery: String, config: ConfigEntity): Result<PackageListModel>
}
