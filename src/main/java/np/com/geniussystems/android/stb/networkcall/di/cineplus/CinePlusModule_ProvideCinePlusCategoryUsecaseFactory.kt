/*
 * Builds GetCinePlusCategoryDetailUseCase from a CinePlusRepository and a KeyProvider, each
 * reached through a Provider, and constructs that class directly so the bound type is the concrete
 * one. The repository is the type CinePlusModule_ProvideCinePlusRepositoryFactory yields. The
 * KeyProvider is the same type the ads and banner use-case factories take. Dependencies resolve
 * only when get() runs.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.Preconditions
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import np.com.geniussystems.android.stb.networkcall.domain.repository.cineplus.CinePlusRepository
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusCategoryDetailUseCase
import np.com.geniussystems.android.stb.networkcall.provider.KeyProvider
import javax.inject.Provider

@DaggerGenerated
@ScopeMetadata
@QualifierMetadata
public class CinePlusModule_ProvideCinePlusCategoryUsecaseFactory(
    private val cinePlusRepositoryProvider: Provider<CinePlusRepository>,
    private val keyProvider: Provider<KeyProvider>,
) : Factory<GetCinePlusCategoryDetailUseCase> {
    /**
     * Resolves the repository and then the key provider, and returns a new use case on each call.
     */
    override fun `get`(): GetCinePlusCategoryDetailUseCase =
            provideCinePlusCategoryUsecase(cinePlusRepositoryProvider.get(), keyProvider.get())

    public companion object {
        // create only stores the two providers.
        @JvmStatic
        public fun create(cinePlusRepositoryProvider: Provider<CinePlusRepository>,
            keyProvider: Provider<KeyProvider>): CinePlusModule_ProvideCinePlusCategoryUsecaseFactory =
                CinePlusModule_ProvideCinePlusCategoryUsecaseFactory(cinePlusRepositoryProvider, keyProvider)

        @JvmStatic
        public
                // Argument order follows the constructor, repository then key provider, and the
                // null check passes the new instance through.
                fun provideCinePlusCategoryUsecase(cinePlusRepository: CinePlusRepository, keyProvider: KeyProvider):
                GetCinePlusCategoryDetailUseCase =
                Preconditions.checkNotNullFromProvides(GetCinePlusCategoryDetailUseCase(cinePlusRepository,
                keyProvider))
    }
}
