/*
 * Wires the coupon lookup chain in the app-wide Hilt component. The ApiService qualified as
 * "client-api-service" goes into PackageCouponInfoSourceImpl, and that source goes into
 * PackageCouponInfoRepositoryImpl.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus

import app.data.repository.PackageCouponInfoRepositoryImpl
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Named
import np.com.geniussystems.android.stb.networkcall.data.source.package_coupon_info.PackageCouponInfoSource
import np.com.geniussystems.android.stb.networkcall.data.source.package_coupon_info.PackageCouponInfoSourceImpl
import np.com.geniussystems.android.stb.networkcall.domain.repository.package_coupon_info.PackageCouponInfoRepository
import np.com.geniussystems.android.stb.networkcall.service.ApiService

/**
 * The coupon price check of a package.
 */
@Module
@InstallIn(SingletonComponent::class)
object PackageCouponInfoModule {
    @Provides
    fun providePackageCouponInfoSource(@Named("client-api-service") apiService: ApiService): PackageCouponInfoSource =
        PackageCouponInfoSourceImpl(apiService)

    /**
     * Unscoped like the source provider, so each injection of the repository gets a fresh
     * repository over a fresh source.
     */
    @Provides
    fun providePackageCouponInfoRepository(dataSource: PackageCouponInfoSource): PackageCouponInfoRepository =
        PackageCouponInfoRepositoryImpl(dataSource)
}
