/*
 * Builds the like/dislike chain: the ApiService qualified "client-api-service" becomes a
 * LikeDislikeDataSource, that becomes a LikeDislikeRepository, and the repository with a
 * KeyProvider becomes a GetLikeDislikeUseCase. None of the bindings is scoped, so Hilt calls each
 * method again for every dependent it builds.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Named
import np.com.geniussystems.android.stb.networkcall.data.source.like_dislike.LikeDislikeDataSource
import np.com.geniussystems.android.stb.networkcall.domain.repository.like_dislike.LikeDislikeRepository
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetLikeDislikeUseCase
import np.com.geniussystems.android.stb.networkcall.provider.KeyProvider
import np.com.geniussystems.android.stb.networkcall.service.ApiService

/**
 * Hands each binding on to its committed factory.
 */
@Module
@InstallIn(SingletonComponent::class)
object LikeDislikeModule {
    @Provides
    fun provideLikeDislikeDataSource(@Named("client-api-service") apiService: ApiService): LikeDislikeDataSource =
        LikeDislikeModule_ProvideLikeDislikeDataSourceFactory.provideLikeDislikeDataSource(apiService)

    @Provides
    fun provideLikeDislikeRepository(likeDislikeDataSource: LikeDislikeDataSource): LikeDislikeRepository =
        LikeDislikeModule_ProvideLikeDislikeRepositoryFactory.provideLikeDislikeRepository(likeDislikeDataSource)

    /**
     * For a single request, Hilt calls the data source method, then the repository method, then
     * provideKeyProvider, and finally this method, which is four calls in total.
     */
    @Provides
    fun provideLikeDislikeUseCase(likeDislikeRepository: LikeDislikeRepository, keyProvider: KeyProvider): GetLikeDislikeUseCase =
        LikeDislikeModule_ProvideLikeDislikeUseCaseFactory.provideLikeDislikeUseCase(likeDislikeRepository, keyProvider)
}
