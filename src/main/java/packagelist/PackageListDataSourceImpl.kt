/*
 * Implements PackageListDataSource as direct calls to the client API service. It covers package
 * lists by serial or by page, subscriber and reseller, with an optional search, and the active
 * orders.
 */
package packagelist

import javax.inject.Inject
import javax.inject.Named
import np.com.geniussystems.android.stb.networkcall.data.model.package_list.OrdersActive
import np.com.geniussystems.android.stb.networkcall.data.model.package_list.PackageListModel
import np.com.geniussystems.android.stb.networkcall.data.source.package_list.PackageListDataSource
import np.com.geniussystems.android.stb.networkcall.service.ApiService

class PackageListDataSourceImpl @Inject constructor(
    @Named("client-api-service") private val apiService: ApiService
) : PackageListDataSource {
    override suspend fun getPackages(serial: String, packageType: String): Result<PackageListModel> =
        apiService.getPackages(serial, packageType)

    /**
     * Builds the relative path with the package type as service_id, e.g. type 5 gives
     * subscribers/orders-active?service_id=5. The value is inserted as it is, without URL
     * encoding.
     */
    override suspend fun getPurchasedPackages(packageType: String): Result<OrdersActive> =
        apiService.getPurchaseHistory("subscribers/orders-active?service_id=$packageType")

    /**
     * Reads any other page of active orders from a URL the caller supplies, through the same call
     * as the first page.
     */
    override suspend fun getPurchasedPackagesPage(url: String): Result<OrdersActive> = apiService.getPurchaseHistory(url)

    override suspend fun getPackages(
        page: String,
        subscriberId: String,
        resellerId: String,
        packageType: String
    ): Result<PackageListModel> = apiService.getPackages(page, subscriberId, resellerId, packageType)

    override suspend fun getPackages(
        page: String,
        subscriberId: String,
        resellerId: String,
        packageType: String,
        searchQuery: String
    ): Result<PackageListModel> = apiService.getPackages(page, subscriberId, resellerId, packageType, searchQuery)
}
