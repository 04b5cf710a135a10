/*
 * Fetches the package list through the repository's getPackagesV2, using one overload narrowed to
 * a provider slug and one without it.
 */
package np.com.geniussystems.android.stb.networkcall.domain.usecase

import javax.inject.Inject
import np.com.geniussystems.android.stb.networkcall.data.model.package_list.PackageListModel
import np.com.geniussystems.android.stb.networkcall.domain.repository.package_list.PackageListRepository
import np.com.geniussystems.android.stb.networkcall.provider.KeyProvider

class GetPackageListUseCase @Inject constructor(
    private val packageListRepository: PackageListRepository,
    private val keyProvider: KeyProvider
) {
    /**
     * The argument order changes on the way in: packageType comes before deviceId in the
     * repository call, and providerSlug sits before the config.
     */
    suspend operator fun invoke(deviceId: Int, packageType: String, providerSlug: String): Result<PackageListModel> =
        packageListRepository.getPackagesV2(packageType, deviceId, providerSlug, keyProvider.provideConfigEntity())

    suspend operator fun invoke(deviceId: Int, packageType: String): Result<PackageListModel> =
        packageListRepository.getPackagesV2(packageType, deviceId, keyProvider.provideConfigEntity())
}
