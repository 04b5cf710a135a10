/*
 * Builds the featured-banner chain: the ApiService qualified "client-api-service" becomes a
 * FeaturedBannerDataSource, that becomes a FeaturedBannerRepository, and the repository with a
 * KeyProvider becomes a GetFeaturedBannerUseCase. All three bindings are unscoped, so Hilt calls
 * them again whenever a dependent is built.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Named
import np.com.geniussystems.android.stb.networkcall.data.source.banner.FeaturedBannerDataSource
import np.com.geniussystems.android.stb.networkcall.domain.repository.banner.FeaturedBannerRepository
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetFeaturedBannerUseCase
import np.com.geniussystems.android.stb.networkcall.provider.KeyProvider
import np.com.geniussystems.android.stb.networkcall.service.ApiService

/**
 * Hands each binding on to its committed factory.
 */
@Module
@InstallIn(SingletonComponent::class)
object FeaturedBannerModule {
    @Provides
    fun provideFeaturedBannerDataSource(@Named("client-api-service") apiService: ApiService): FeaturedBannerDataSource =
        FeaturedBannerModule_ProvideFeaturedBannerDataSourceFactory.provideFeaturedBannerDataSource(apiService)

    /**
     * Requesting the use case runs the data source and repository methods below it first, then
     * provideKeyProvider in CinePlusModule.
     */
    @Provides
    fun provideFeaturedBannerUseCase(featuredBannerRepository: FeaturedBannerRepository, keyProvider: KeyProvider): GetFeaturedBannerUseCase =
        FeaturedBannerModule_ProvideFeaturedBannerUseCaseFactory.provideFeaturedBannerUseCase(featuredBannerRepository, keyProvider)

    /**
     * Only the return type FeaturedBannerRepository matters for matching the use case's parameter;
     * the "provider" prefix in the name has no effect.
     */
    @Provides
    fun providerFeaturedBannerRepository(featuredBannerDataSource: FeaturedBannerDataSource): FeaturedBannerRepository =
        FeaturedBannerModule_ProviderFeaturedBannerRepositoryFactory.providerFeaturedBannerRepository(featuredBannerDataSource)
}
