/*
 * Creates GetDaltaLinCategoriesUseCase on demand: get() resolves a DaltaLinRepository and a
 * KeyProvider from the stored providers and passes them, in that order, to
 * provideDaltaLinCategoriesUseCase. The static methods give generated component code two entry
 * points. create() returns a reusable factory, and the provide method builds a single instance
 * from values that are already resolved.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.Preconditions
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata

import javax.inject.Provider

import np.com.geniussystems.android.stb.networkcall.domain.repository.daltalin.DaltaLinRepository
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetDaltaLinCategoriesUseCase
import np.com.geniussystems.android.stb.networkcall.provider.KeyProvider

/**
 * Factory for GetDaltaLinCategoriesUseCase. Although it sits in the CinePlus module, it pairs the
 * DaltaLin repository with the same KeyProvider type the CinePlus use cases receive.
 */
@DaggerGenerated
@ScopeMetadata
@QualifierMetadata
public class CinePlusModule_ProvideDaltaLinCategoriesUseCaseFactory(
  private val daltaLinRepositoryProvider: Provider<DaltaLinRepository>,
  private val keyProvider: Provider<KeyProvider>,
) : Factory<GetDaltaLinCategoriesUseCase> {
  /**
   * Nothing is cached, so two get() calls produce two use cases. Each one holds whatever
   * repository and key provider the providers return at that time.
   */
  public override fun `get`(): GetDaltaLinCategoriesUseCase =
      provideDaltaLinCategoriesUseCase(daltaLinRepositoryProvider.get(), keyProvider.get())

  public companion object {
    @JvmStatic
    public fun create(daltaLinRepositoryProvider: Provider<DaltaLinRepository>,
        keyProvider: Provider<KeyProvider>): CinePlusModule_ProvideDaltaLinCategoriesUseCaseFactory =
        CinePlusModule_ProvideDaltaLinCategoriesUseCaseFactory(daltaLinRepositoryProvider, keyProvider)

    // checkNotNullFromProvides throws a NullPointerException on null, so a null from this provide
    // method never reaches a consumer.
    @JvmStatic
    public fun provideDaltaLinCategoriesUseCase(daltaLinRepository: DaltaLinRepository,
        keyProvider: KeyProvider): GetDaltaLinCategoriesUseCase =
        Preconditions.checkNotNullFromProvides(GetDaltaLinCategoriesUseCase(daltaLinRepository,
        keyProvider))
  }
}
