/*
 * Builds GetCinePlusContinueWatchingUseCase from a CinePlusRepository alone; unlike the
 * category-detail and recommended-content factories, it takes no KeyProvider. get() resolves the
 * repository through its Provider and hands it to the static method. That method constructs the
 * concrete class, so the bound type and the built type match.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.Preconditions
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import np.com.geniussystems.android.stb.networkcall.domain.repository.cineplus.CinePlusRepository
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusContinueWatchingUseCase
import javax.inject.Provider

@DaggerGenerated
@ScopeMetadata
@QualifierMetadata
public class CinePlusModule_ProvideCinePlusContinueWatchingUsecaseFactory(
    private val cinePlusRepositoryProvider: Provider<CinePlusRepository>,
) : Factory<GetCinePlusContinueWatchingUseCase> {
    /**
     * Each call yields a new instance; the empty ScopeMetadata marks the binding unscoped, so any
     * sharing is decided by the component.
     */
    override fun `get`(): GetCinePlusContinueWatchingUseCase =
            provideCinePlusContinueWatchingUsecase(cinePlusRepositoryProvider.get())

    public companion object {
        @JvmStatic
        public
                // No dependency is touched until get() runs.
                fun create(cinePlusRepositoryProvider: Provider<CinePlusRepository>):
                CinePlusModule_ProvideCinePlusContinueWatchingUsecaseFactory =
                CinePlusModule_ProvideCinePlusContinueWatchingUsecaseFactory(cinePlusRepositoryProvider)

        // checkNotNullFromProvides throws only on null, which a constructor call never returns.
        @JvmStatic
        public fun provideCinePlusContinueWatchingUsecase(cinePlusRepository: CinePlusRepository):
                GetCinePlusContinueWatchingUseCase =
                Preconditions.checkNotNullFromProvides(GetCinePlusContinueWatchingUseCase(cinePlusRepository))
    }
}
