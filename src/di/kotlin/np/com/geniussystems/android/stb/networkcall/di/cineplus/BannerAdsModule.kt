/*
 * Builds the banner-ads chain on the shared network stack: the "client-api-service" ApiService
 * becomes a BannerAdsDataSource, that becomes a BannerAdsRepository, and the repository together
 * with a KeyProvider becomes a BannerAdsUseCase. Dagger resolves the calls by dependency, so the
 * order of the methods below has no effect.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Named
import np.com.geniussystems.android.stb.networkcall.data.source.banner.BannerAdsDataSource
import np.com.geniussystems.android.stb.networkcall.domain.repository.banner.BannerAdsRepository
import np.com.geniussystems.android.stb.networkcall.domain.usecase.BannerAdsUseCase
import np.com.geniussystems.android.stb.networkcall.provider.KeyProvider
import np.com.geniussystems.android.stb.networkcall.service.ApiService

/**
 * Hands each binding on to its committed factory.
 */
@Module
@InstallIn(SingletonComponent::class)
object BannerAdsModule {
    @Provides
    fun provideBannerAdsDataSource(@Named("client-api-service") apiService: ApiService): BannerAdsDataSource =
        BannerAdsModule_ProvideBannerAdsDataSourceFactory.provideBannerAdsDataSource(apiService)

    @Provides
    fun provideBannerAdsRepository(bannerAdsDataSource: BannerAdsDataSource): BannerAdsRepository =
        BannerAdsModule_ProvideBannerAdsRepositoryFactory.provideBannerAdsRepository(bannerAdsDataSource)

    /**
     * Requesting the use case runs provideBannerAdsDataSource, provideBannerAdsRepository and
     * provideKeyProvider before this method.
     */
    @Provides
    fun provideBannerAdsUseCase(bannerAdsRepository: BannerAdsRepository, keyProvider: KeyProvider): BannerAdsUseCase =
        BannerAdsModule_ProvideBannerAdsUseCaseFactory.provideBannerAdsUseCase(bannerAdsRepository, keyProvider)
}
