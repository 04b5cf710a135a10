/*
 * Assembles GetFingerPrintUseCase objects from a FingerPrintRepository and a KeyProvider supplied
 * through providers. Both are resolved only at get time, so the factory can be created before
 * either dependency is ready.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.Preconditions
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import javax.inject.Provider
import np.com.geniussystems.android.stb.networkcall.domain.repository.fingerPrint.FingerPrintRepository
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetFingerPrintUseCase
import np.com.geniussystems.android.stb.networkcall.provider.KeyProvider

/**
 * Neither scope nor qualifier is recorded, so this binding hands out a new use case on every
 * request.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public class FingerPrintModule_ProvideFingerPrintUsecaseFactory(
  private val fingerPrintRepositoryProvider: Provider<FingerPrintRepository>,
  private val keyProvider: Provider<KeyProvider>
) : Factory<GetFingerPrintUseCase> {
  /**
   * Evaluates the repository provider before the key provider, then passes both to the constructor
   * in that order.
   */
  public override fun get(): GetFingerPrintUseCase =
      provideFingerPrintUsecase(fingerPrintRepositoryProvider.get(), keyProvider.get())

  public companion object {
    // Stores the two providers for later use, with the repository provider first, matching the
    // constructor's parameter order.
    @JvmStatic
    public fun create(fingerPrintRepositoryProvider: Provider<FingerPrintRepository>,
        keyProvider: Provider<KeyProvider>):
        FingerPrintModule_ProvideFingerPrintUsecaseFactory =
        FingerPrintModule_ProvideFingerPrintUsecaseFactory(fingerPrintRepositoryProvider, keyProvider)

    // Builds the use case from ready instances. checkNotNullFromProvides throws a
    // NullPointerException on a null value.
    @JvmStatic
    public fun provideFingerPrintUsecase(fingerPrintRepository: FingerPrintRepository,
        keyProvider: KeyProvider): GetFingerPrintUseCase =
        Preconditions.checkNotNullFromProvides(GetFingerPrintUseCase(fingerPrintRepository,
        keyProvider))
  }
}
