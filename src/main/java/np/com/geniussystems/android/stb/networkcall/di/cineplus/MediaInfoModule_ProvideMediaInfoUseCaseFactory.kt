/*
 * Builds the GetMediaInfoUseCase from a MediaInfoRepository and a KeyProvider. The repository type
 * is the one that the MediaInfoRepositoryFactory in this package produces. The path runs through
 * get(), which resolves both providers, into provideMediaInfoUseCase, which calls the constructor.
 * create pairs the two providers into a factory that Dagger can hold and call repeatedly.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.Preconditions
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata

import javax.inject.Provider

import np.com.geniussystems.android.stb.networkcall.domain.repository.media_info.MediaInfoRepository
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetMediaInfoUseCase
import np.com.geniussystems.android.stb.networkcall.provider.KeyProvider

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class MediaInfoModule_ProvideMediaInfoUseCaseFactory(
    private val mediaInfoRepositoryProvider: Provider<MediaInfoRepository>,
    private val keyProvider: Provider<KeyProvider>,
) : Factory<GetMediaInfoUseCase> {
    /**
     * The argument order matches the use case constructor, repository first and key provider
     * second; swapping them would not compile because their types differ.
     */
    override fun get(): GetMediaInfoUseCase = provideMediaInfoUseCase(mediaInfoRepositoryProvider.get(), keyProvider.get())

    public companion object {
        @JvmStatic
        public fun create(mediaInfoRepositoryProvider: Provider<MediaInfoRepository>,
            keyProvider: Provider<KeyProvider>): MediaInfoModule_ProvideMediaInfoUseCaseFactory =
            MediaInfoModule_ProvideMediaInfoUseCaseFactory(mediaInfoRepositoryProvider, keyProvider)

        // Returns a new GetMediaInfoUseCase each time, wrapped in Dagger's null check, which only
        // throws on a null value.
        @JvmStatic
        public fun provideMediaInfoUseCase(mediaInfoRepository: MediaInfoRepository, keyProvider: KeyProvider):
            GetMediaInfoUseCase = Preconditions.checkNotNullFromProvides(GetMediaInfoUseCase(mediaInfoRepository,
                keyProvider))
    }
}
