/*
 * Builds the media-info chain: the ApiService qualified "client-api-service" becomes a
 * MediaInfoDataSource, that becomes a MediaInfoRepository, and the repository with a KeyProvider
 * becomes a GetMediaInfoUseCase. Dagger orders the calls by dependency, not by the order in which
 * they appear here.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Named
import np.com.geniussystems.android.stb.networkcall.data.source.media_info.MediaInfoDataSource
import np.com.geniussystems.android.stb.networkcall.domain.repository.media_info.MediaInfoRepository
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetMediaInfoUseCase
import np.com.geniussystems.android.stb.networkcall.provider.KeyProvider
import np.com.geniussystems.android.stb.networkcall.service.ApiService

/**
 * Hands each binding on to its committed factory.
 */
@Module
@InstallIn(SingletonComponent::class)
object MediaInfoModule {
    @Provides
    fun provideMediaInfoDataSource(@Named("client-api-service") apiService: ApiService): MediaInfoDataSource =
        MediaInfoModule_ProvideMediaInfoDataSourceFactory.provideMediaInfoDataSource(apiService)

    @Provides
    fun provideMediaInfoRepository(mediaInfoDataSource: MediaInfoDataSource): MediaInfoRepository =
        MediaInfoModule_ProvideMediaInfoRepositoryFactory.provideMediaInfoRepository(mediaInfoDataSource)

    /**
     * The KeyProvider binding is unscoped, so this use case gets the result of its own
     * provideKeyProvider call rather than one shared with other use cases.
     */
    @Provides
    fun provideMediaInfoUseCase(mediaInfoRepository: MediaInfoRepository, keyProvider: KeyProvider): GetMediaInfoUseCase =
        MediaInfoModule_ProvideMediaInfoUseCaseFactory.provideMediaInfoUseCase(mediaInfoRepository, keyProvider)
}
