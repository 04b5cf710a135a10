/*
 * Reads the packages on sale and the packages the subscriber has bought. Package lists come back
 * as PackageListModel and purchases as OrdersActive. Later pages of purchases are loaded by url.
 */
package np.com.geniussystems.android.stb.networkcall.data.source.package_list

import np.com.geniussystems.android.stb.networkcall.data.model.package_list.OrdersActive
import np.com.geniussystems.android.stb.networkcall.data.model.package_list.PackageListModel

/**
 * The scoped getPackages forms take the device id as page and the provider slug as searchQuery.
 */
interface PackageListDataSource {
    /**
     * Unscoped form, keyed only by the device serial and the package type.
     */
    suspend fun getPackages(serial: String, packageType: String): Result<PackageListModel>
    suspend fun getPurchasedPackages(packageType: String): Result<OrdersActive>
    /**
     * Takes the whole address of the page to load rather than a page number, so the caller
     * supplies that url.
     */
    suspend fun getPurchasedPackagesPage(url: String): Result<OrdersActive>
    suspend fun getPackages(page: String, subscriberId: String, resellerId: String, packageType: String): Result<PackageListModel>
    suspend fun getPackages(
        page: String,
        subscriberId: String,
        resellerId: String,
        packageType: String,
        searchQuery: String
    ): Result<PackageListModel>
}
