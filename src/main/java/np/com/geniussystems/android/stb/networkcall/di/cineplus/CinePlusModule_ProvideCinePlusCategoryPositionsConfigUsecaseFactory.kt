/*
 * Builds GetCinePlusCategoryPositionsConfig from a CinePlusRepository alone. Unlike the ads
 * factories, the type it binds is the same class it constructs. The repository is the type
 * CinePlusModule_ProvideCinePlusRepositoryFactory yields. get() resolves it through a Provider and
 * delegates to the static method, which the component can call directly when it already holds a
 * repository.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.Preconditions
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import np.com.geniussystems.android.stb.networkcall.domain.repository.cineplus.CinePlusRepository
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusCategoryPositionsConfig
import javax.inject.Provider

@DaggerGenerated
@ScopeMetadata
@QualifierMetadata
public class CinePlusModule_ProvideCinePlusCategoryPositionsConfigUsecaseFactory(
    private val cinePlusRepositoryProvider: Provider<CinePlusRepository>,
) : Factory<GetCinePlusCategoryPositionsConfig> {
    /**
     * Creates a new GetCinePlusCategoryPositionsConfig on every call; the empty ScopeMetadata
     * marks the binding unscoped.
     */
    override fun `get`(): GetCinePlusCategoryPositionsConfig =
            provideCinePlusCategoryPositionsConfigUsecase(cinePlusRepositoryProvider.get())

    public companion object {
        @JvmStatic
        public
                // Only wraps the provider; the repository is not resolved here.
                fun create(cinePlusRepositoryProvider: Provider<CinePlusRepository>):
                CinePlusModule_ProvideCinePlusCategoryPositionsConfigUsecaseFactory =
                CinePlusModule_ProvideCinePlusCategoryPositionsConfigUsecaseFactory(cinePlusRepositoryProvider)

        @JvmStatic
        public
                // The null check cannot fail because its argument is a constructor result.
                fun provideCinePlusCategoryPositionsConfigUsecase(cinePlusRepository: CinePlusRepository):
                GetCinePlusCategoryPositionsConfig = Preconditions.checkNotNullFromProvides(GetCinePlusCategoryPositionsConfig(cinePlusRepository))
    }
}
