/*
 * Builds the ads chain: the ApiService qualified "client-api-service" goes into AdsDataSource,
 * that into AdsRepository, and the repository with a KeyProvider into AdsUseCase. None of these
 * bindings is scoped, so Hilt calls each method again whenever a dependent is built.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Named
import np.com.geniussystems.android.stb.networkcall.data.source.ads.AdsDataSource
import np.com.geniussystems.android.stb.networkcall.domain.repository.ads.AdsRepository
import np.com.geniussystems.android.stb.networkcall.domain.usecase.AdsUseCase
import np.com.geniussystems.android.stb.networkcall.provider.KeyProvider
import np.com.geniussystems.android.stb.networkcall.service.ApiService

/**
 * Hands each binding on to its committed factory.
 */
@Module
@InstallIn(SingletonComponent::class)
object AdsModule {
    @Provides
    fun provideAdsDataSource(@Named("client-api-service") apiService: ApiService): AdsDataSource =
        AdsModule_ProvideAdsDataSourceFactory.provideAdsDataSource(apiService)

    @Provides
    fun provideAdsRepository(adsDataSource: AdsDataSource): AdsRepository =
        AdsModule_ProvideAdsRepositoryFactory.provideAdsRepository(adsDataSource)

    /**
     * The repository comes from the method above, and the KeyProvider from CinePlusModule, whose
     * unscoped binding Hilt calls once more for each call here.
     */
    @Provides
    fun provideAdsUseCase(adsRepository: AdsRepository, keyProvider: KeyProvider): AdsUseCase =
        AdsModule_ProvideAdsUseCaseFactory.provideAdsUseCase(adsRepository, keyProvider)
}
