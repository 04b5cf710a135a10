/*
 * Supplies GetCinePlusCategoriesUseCase to the dependency graph, built from a CinePlusRepository
 * and a KeyProvider. create() only captures the two providers. Each get() pulls values from them
 * and passes them to provideCinePlusUsecase, which wraps the constructor call in Dagger's non-null
 * check.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.Preconditions
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata

import javax.inject.Provider

import np.com.geniussystems.android.stb.networkcall.domain.repository.cineplus.CinePlusRepository
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusCategoriesUseCase
import np.com.geniussystems.android.stb.networkcall.provider.KeyProvider

/**
 * No scope is recorded, so nothing is cached here and every get() yields a separate use case
 * instance.
 */
@DaggerGenerated
@ScopeMetadata
@QualifierMetadata
public class CinePlusModule_ProvideCinePlusUsecaseFactory(
  private val cinePlusRepositoryProvider: Provider<CinePlusRepository>,
  private val keyProvider: Provider<KeyProvider>,
) : Factory<GetCinePlusCategoriesUseCase> {
  /**
   * Dependencies are resolved at each get(), never when the factory is constructed.
   */
  public override fun `get`(): GetCinePlusCategoriesUseCase =
      provideCinePlusUsecase(cinePlusRepositoryProvider.get(), keyProvider.get())

  public companion object {
    @JvmStatic
    public fun create(cinePlusRepositoryProvider: Provider<CinePlusRepository>,
        keyProvider: Provider<KeyProvider>): CinePlusModule_ProvideCinePlusUsecaseFactory =
        CinePlusModule_ProvideCinePlusUsecaseFactory(cinePlusRepositoryProvider, keyProvider)

    @JvmStatic
    public fun provideCinePlusUsecase(cinePlusRepository: CinePlusRepository, keyProvider: KeyProvider):
        GetCinePlusCategoriesUseCase =
        Preconditions.checkNotNullFromProvides(GetCinePlusCategoriesUseCase(cinePlusRepository,
        keyProvider))
  }
}
