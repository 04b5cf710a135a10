/*
 * Builds the DRM token chain: the "client-api-service" ApiService goes into DrmTokenDataSource,
 * that into the DrmRepository binding, and the repository with a KeyProvider into
 * GetDrmTokenUseCase. Bindings are keyed by return type, so the use case finds its repository
 * through the DrmRepository type, whatever the method names are.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Named
import np.com.geniussystems.android.stb.networkcall.data.source.drm.DrmTokenDataSource
import np.com.geniussystems.android.stb.networkcall.domain.repository.drm.DrmRepository
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetDrmTokenUseCase
import np.com.geniussystems.android.stb.networkcall.provider.KeyProvider
import np.com.geniussystems.android.stb.networkcall.service.ApiService

/**
 * Hands each binding on to its committed factory.
 */
@Module
@InstallIn(SingletonComponent::class)
object DrmTokenModule {
    @Provides
    fun provideDrmTokenRepository(drmTokenDataSource: DrmTokenDataSource): DrmRepository =
        DrmTokenModule_ProvideDrmTokenRepositoryFactory.provideDrmTokenRepository(drmTokenDataSource)

    @Provides
    fun provideDrmTokenUseCase(drmRepository: DrmRepository, keyProvider: KeyProvider): GetDrmTokenUseCase =
        DrmTokenModule_ProvideDrmTokenUseCaseFactory.provideDrmTokenUseCase(drmRepository, keyProvider)

    /**
     * Listed last, but built first when the use case is requested, because the repository depends
     * on it.
     */
    @Provides
    fun providerDrmTokenDataSource(@Named("client-api-service") apiService: ApiService): DrmTokenDataSource =
        DrmTokenModule_ProviderDrmTokenDataSourceFactory.providerDrmTokenDataSource(apiService)
}
