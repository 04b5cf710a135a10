/*
 * Builds a GetCinePlusTopContentUseCase for dependency injection from a CinePlusRepository and a
 * KeyProvider. create() only stores the two providers. Each get() resolves both from their
 * providers at that moment and hands them to provideCinePlusTopContentUseCase, which constructs
 * the use case.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.Preconditions
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata

import javax.inject.Provider

import np.com.geniussystems.android.stb.networkcall.domain.repository.cineplus.CinePlusRepository
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetCinePlusTopContentUseCase
import np.com.geniussystems.android.stb.networkcall.provider.KeyProvider

/**
 * The empty scope metadata makes the binding unscoped, so each get() returns a new use case. The
 * empty qualifier metadata means neither input nor output carries a qualifier.
 */
@DaggerGenerated
@ScopeMetadata
@QualifierMetadata
public class CinePlusModule_ProvideCinePlusTopContentUseCaseFactory(
  private val cinePlusRepositoryProvider: Provider<CinePlusRepository>,
  private val keyProvider: Provider<KeyProvider>,
) : Factory<GetCinePlusTopContentUseCase> {
  /**
   * Arguments are resolved left to right, so the repository comes before the key provider, and
   * only when get() runs.
   */
  public override fun `get`(): GetCinePlusTopContentUseCase =
      provideCinePlusTopContentUseCase(cinePlusRepositoryProvider.get(), keyProvider.get())

  public companion object {
    @JvmStatic
    public fun create(cinePlusRepositoryProvider: Provider<CinePlusRepository>,
        keyProvider: Provider<KeyProvider>): CinePlusModule_ProvideCinePlusTopContentUseCaseFactory
        = CinePlusModule_ProvideCinePlusTopContentUseCaseFactory(cinePlusRepositoryProvider,
        keyProvider)

    // checkNotNullFromProvides throws if the value is null, which keeps the binding non-null.
    // @JvmStatic lets generated Java component code call this as a static method.
    @JvmStatic
    public fun provideCinePlusTopContentUseCase(cinePlusRepository: CinePlusRepository,
        keyProvider: KeyProvider): GetCinePlusTopContentUseCase =
        Preconditions.checkNotNullFromProvides(GetCinePlusTopContentUseCase(cinePlusRepository,
        keyProvider))
  }
}
