/*
 * Builds a GetWatermarkUseCase from two graph dependencies: a WatermarkRepository and a
 * KeyProvider. Both Providers are stored by create and resolved only when get() runs. get() passes
 * the repository first and the key provider second into the static provideWatermarkUseCase, and
 * that argument order must match the GetWatermarkUseCase constructor.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.Preconditions
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import javax.inject.Provider
import np.com.geniussystems.android.stb.networkcall.domain.repository.watermark.WatermarkRepository
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetWatermarkUseCase
import np.com.geniussystems.android.stb.networkcall.provider.KeyProvider

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
class WatermarkModule_ProvideWatermarkUseCaseFactory(
    private val watermarkRepositoryProvider: Provider<WatermarkRepository>,

    private val keyProvider: Provider<KeyProvider>
) : Factory<GetWatermarkUseCase> {

  /**
   * The repository Provider is resolved before the key Provider. Each call yields a new use case
   * instance, since no result is cached here.
   */
  override fun get(): GetWatermarkUseCase {
    return provideWatermarkUseCase(watermarkRepositoryProvider.get(), keyProvider.get())
  }

  companion object {
    @JvmStatic
    fun create(
        watermarkRepositoryProvider: Provider<WatermarkRepository>,
        keyProvider: Provider<KeyProvider>
    ): WatermarkModule_ProvideWatermarkUseCaseFactory {
      return WatermarkModule_ProvideWatermarkUseCaseFactory(watermarkRepositoryProvider, keyProvider)
    }

    @JvmStatic
    fun provideWatermarkUseCase(
        watermarkRepository: WatermarkRepository, keyProvider: KeyProvider
    ): GetWatermarkUseCase {
      // A null from the use-case constructor path would raise an exception here, so callers of
      // get() always receive a non-null GetWatermarkUseCase.
      return Preconditions.checkNotNullFromProvides(GetWatermarkUseCase(watermarkRepository, keyProvider))
    }
  }
}
