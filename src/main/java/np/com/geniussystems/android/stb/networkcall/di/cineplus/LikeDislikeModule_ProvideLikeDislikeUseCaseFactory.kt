/*
 * Builds a GetLikeDislikeUseCase for Dagger by taking a LikeDislikeRepository and a KeyProvider
 * from their providers and handing both to the use case constructor. get() resolves the providers
 * when it is called and delegates to the static provideLikeDislikeUseCase. That method can also be
 * called directly with arguments that are already built. create only wraps the two providers in a
 * new factory.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.Preconditions
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata

import javax.inject.Provider

import np.com.geniussystems.android.stb.networkcall.domain.repository.like_dislike.LikeDislikeRepository
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetLikeDislikeUseCase
import np.com.geniussystems.android.stb.networkcall.provider.KeyProvider

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class LikeDislikeModule_ProvideLikeDislikeUseCaseFactory(
    private val likeDislikeRepositoryProvider: Provider<LikeDislikeRepository>,
    private val keyProvider: Provider<KeyProvider>,
) : Factory<GetLikeDislikeUseCase> {
    /**
     * Each call resolves the repository provider first, then the key provider, and builds a new
     * use case from them; this factory caches nothing.
     */
    override fun get(): GetLikeDislikeUseCase = provideLikeDislikeUseCase(likeDislikeRepositoryProvider.get(), keyProvider.get())

    public companion object {
        @JvmStatic
        public fun create(likeDislikeRepositoryProvider: Provider<LikeDislikeRepository>,
            keyProvider: Provider<KeyProvider>): LikeDislikeModule_ProvideLikeDislikeUseCaseFactory =
            LikeDislikeModule_ProvideLikeDislikeUseCaseFactory(likeDislikeRepositoryProvider, keyProvider)

        // checkNotNullFromProvides throws when handed null, but a fresh constructor result is
        // never null, so the new instance passes straight through.
        @JvmStatic
        public fun provideLikeDislikeUseCase(likeDislikeRepository: LikeDislikeRepository,
            keyProvider: KeyProvider): GetLikeDislikeUseCase =
            Preconditions.checkNotNullFromProvides(GetLikeDislikeUseCase(likeDislikeRepository,
                    keyProvider))
    }
}
