/*
 * Builds GetDrmTokenUseCase objects for injection by taking a DrmRepository and a KeyProvider from
 * two providers and passing both to the use case constructor. The factory only holds the
 * providers. Neither dependency is resolved until get runs.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.Preconditions
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import javax.inject.Provider
import np.com.geniussystems.android.stb.networkcall.domain.repository.drm.DrmRepository
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetDrmTokenUseCase
import np.com.geniussystems.android.stb.networkcall.provider.KeyProvider

/**
 * The empty ScopeMetadata marks the binding as unscoped, so this class keeps no instance between
 * calls.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public class DrmTokenModule_ProvideDrmTokenUseCaseFactory(
  private val drmRepositoryProvider: Provider<DrmRepository>,
  private val keyProvider: Provider<KeyProvider>
) : Factory<GetDrmTokenUseCase> {
  /**
   * Reads the repository provider first and then the key provider, because Kotlin evaluates
   * arguments left to right. Each call builds a new use case.
   */
  public override fun get(): GetDrmTokenUseCase =
      provideDrmTokenUseCase(drmRepositoryProvider.get(), keyProvider.get())

  public companion object {
    // Only stores the providers and calls neither, so it is cheap to call before the dependencies
    // exist.
    @JvmStatic
    public fun create(drmRepositoryProvider: Provider<DrmRepository>, keyProvider: Provider<KeyProvider>):
        DrmTokenModule_ProvideDrmTokenUseCaseFactory =
        DrmTokenModule_ProvideDrmTokenUseCaseFactory(drmRepositoryProvider, keyProvider)

    // Usable directly with ready instances. checkNotNullFromProvides throws a NullPointerException
    // on null, so callers never receive null.
    @JvmStatic
    public fun provideDrmTokenUseCase(drmRepository: DrmRepository, keyProvider: KeyProvider):
        GetDrmTokenUseCase =
        Preconditions.checkNotNullFromProvides(GetDrmTokenUseCase(drmRepository, keyProvider))
  }
}
