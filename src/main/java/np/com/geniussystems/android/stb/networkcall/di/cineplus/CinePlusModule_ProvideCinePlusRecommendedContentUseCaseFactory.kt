/*
 * Builds GetCinePlusRecommendedContentUseCase from a CinePlusRepository and a KeyProvider,
 * constructing the concrete class so the bound and built types match. It follows the same
 * two-dependency pattern as the category-detail factory. Both dependencies stay behind Providers
 * until get() runs, and the static provide method holds the single construction path that get()
 * and the component share.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.Preconditions
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import np.com.geniussystems.android.stb.networkcall.domain.repository.cineplus.CinePlusRepository
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusRecommendedContentUseCase
import np.com.geniussystems.android.stb.networkcall.provider.KeyProvider
import javax.inject.Provider

@DaggerGenerated
@ScopeMetadata
@QualifierMetadata
public class CinePlusModule_ProvideCinePlusRecommendedContentUseCaseFactory(
    private val cinePlusRepositoryProvider: Provider<CinePlusRepository>,
    private val keyProvider: Provider<KeyProvider>,
) : Factory<GetCinePlusRecommendedContentUseCase> {
    /**
     * Calls the repository provider and then the key provider, and returns a new use case each
     * time; nothing is cached here.
     */
    override fun `get`(): GetCinePlusRecommendedContentUseCase =
            provideCinePlusRecommendedContentUseCase(cinePlusRepositoryProvider.get(),
                    keyProvider.get())

    public companion object {
        @JvmStatic
        public
                // Stores both providers without resolving them.
                fun create(cinePlusRepositoryProvider: Provider<CinePlusRepository>,
                keyProvider: Provider<KeyProvider>):
                CinePlusModule_ProvideCinePlusRecommendedContentUseCaseFactory =
                CinePlusModule_ProvideCinePlusRecommendedContentUseCaseFactory(cinePlusRepositoryProvider,
                        keyProvider)

        @JvmStatic
        public
                // The arguments go to the constructor in order, repository first and key provider
                // second, and the null check passes the new instance through.
                fun provideCinePlusRecommendedContentUseCase(cinePlusRepository: CinePlusRepository,
                keyProvider: KeyProvider): GetCinePlusRecommendedContentUseCase =
                Preconditions.checkNotNullFromProvides(GetCinePlusRecommendedContentUseCase(cinePlusRepository,
                keyProvider))
    }
}
