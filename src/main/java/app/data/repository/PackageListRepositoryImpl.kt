/*
 * Delegates package listing and purchased-order queries to the injected data source, picking the
 * needed identifiers out of the config entity. Purchased orders can be fetched either by package
 * type or by a page URL given directly.
 */
package app.data.repository

import javax.inject.Inject
import np.com.geniussystems.android.stb.networkcall.data.model.package_list.OrdersActive
import np.com.geniussystems.android.stb.networkcall.data.source.package_list.PackageListDataSource
import np.com.geniussystems.android.stb.networkcall.domain.entity.ConfigEntity
import np.com.geniussystems.android.stb.networkcall.domain.repository.package_list.PackageListRepository

class PackageListRepositoryImpl @Inject constructor(val dataSource: PackageListDataSource) :
    PackageListRepository {
    /**
     * This listing is keyed by set-top box id, while the V2 overloads below are keyed by
     * subscriber and reseller.
     */
    override suspend fun getPackages(config: ConfigEntity, packageType: String) =
        dataSource.getPackages(config.stbId,packageType)

    override suspend fun getPurchasedPackages(packageType: String): Result<OrdersActive> {
        return dataSource.getPurchasedPackages(packageType)
    }

    override suspend fun getPurchasedPackagesPage(url: String): Result<OrdersActive> =
        dataSource.getPurchasedPackagesPage(url)

    /**
     * Page and reseller id are converted to strings for the source, so page 2 goes out as "2".
     * Named arguments keep these same-typed string parameters from being swapped.
     */
    override suspend fun getPackagesV2(
        packageType: String,
        page: Int,
        config: ConfigEntity
    ) = dataSource.getPackages(
        page = page.toString(),
        subscriberId = config.subscriberId,
        resellerId = config.resellerId.toString(),
        packageType = packageType
    )

    /**
     * Same request as the overload above, with a search query added.
     */
    override suspend fun getPackagesV2(
        packageType: String,
        page: Int,
        searchQuery: String,
        config: ConfigEntity
    ) = dataSource.getPackages(
        page = page.toString(),
        subscriberId = config.subscriberId,
        resellerId = config.resellerId.toString(),
        packageType = packageType,
        searchQuery = searchQuery
    )
}
