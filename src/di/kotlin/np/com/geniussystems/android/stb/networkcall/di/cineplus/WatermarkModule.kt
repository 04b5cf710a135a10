/*
 * Builds the watermark chain: the ApiService qualified "client-api-service" becomes a
 * WatermarkDataSource, that becomes a WatermarkRepository, and the repository with a KeyProvider
 * becomes a GetWatermarkUseCase. All three bindings are unscoped.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Named
import np.com.geniussystems.android.stb.networkcall.data.source.watermark.WatermarkDataSource
import np.com.geniussystems.android.stb.networkcall.domain.repository.watermark.WatermarkRepository
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetWatermarkUseCase
import np.com.geniussystems.android.stb.networkcall.provider.KeyProvider
import np.com.geniussystems.android.stb.networkcall.service.ApiService

/**
 * Hands each binding on to its committed factory.
 */
@Module
@InstallIn(SingletonComponent::class)
object WatermarkModule {
    @Provides
    fun provideWatermarkDataSource(@Named("client-api-service") apiService: ApiService): WatermarkDataSource =
        WatermarkModule_ProvideWatermarkDataSourceFactory.provideWatermarkDataSource(apiService)

    /**
     * Its repository comes from providerWatermarkShowcaseRepository, because that method's return
     * type, WatermarkRepository, matches this parameter.
     */
    @Provides
    fun provideWatermarkUseCase(watermarkRepository: WatermarkRepository, keyProvider: KeyProvider): GetWatermarkUseCase =
        WatermarkModule_ProvideWatermarkUseCaseFactory.provideWatermarkUseCase(watermarkRepository, keyProvider)

    /**
     * The word "Showcase" appears only in the method name; the binding is for WatermarkRepository,
     * and that type is what the use case receives.
     */
    @Provides
    fun providerWatermarkShowcaseRepository(watermarkDataSource: WatermarkDataSource): WatermarkRepository =
        WatermarkModule_ProviderWatermarkShowcaseRepositoryFactory.providerWatermarkShowcaseRepository(watermarkDataSource)
}
