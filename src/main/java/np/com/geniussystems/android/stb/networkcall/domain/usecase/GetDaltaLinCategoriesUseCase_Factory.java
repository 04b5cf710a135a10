/*
 * Each get() resolves a DaltaLinRepository and a KeyProvider afresh and forwards them to
 * newInstance, which calls the GetDaltaLinCategoriesUseCase constructor, so consecutive calls
 * yield distinct use case objects.
 */
package np.com.geniussystems.android.stb.networkcall.domain.usecase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import np.com.geniussystems.android.stb.networkcall.domain.repository.daltalin.DaltaLinRepository;
import np.com.geniussystems.android.stb.networkcall.provider.KeyProvider;

/**
 * Dagger factory for GetDaltaLinCategoriesUseCase, built from the DaltaLin repository and the key
 * provider.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class GetDaltaLinCategoriesUseCase_Factory implements Factory<GetDaltaLinCategoriesUseCase> {
  private final Provider<DaltaLinRepository> daltaLinRepositoryProvider;

  /**
   * Although named keyProvider, the field is a Provider of KeyProvider, so keyProvider.get()
   * yields a KeyProvider instance for the constructor.
   */
  private final Provider<KeyProvider> keyProvider;

  public GetDaltaLinCategoriesUseCase_Factory(
      Provider<DaltaLinRepository> daltaLinRepositoryProvider, Provider<KeyProvider> keyProvider) {
    this.daltaLinRepositoryProvider = daltaLinRepositoryProvider;
    this.keyProvider = keyProvider;
  }

  @Override
  public GetDaltaLinCategoriesUseCase get() {
    return newInstance(daltaLinRepositoryProvider.get(), keyProvider.get());
  }

  public static GetDaltaLinCategoriesUseCase_Factory create(
      Provider<DaltaLinRepository> daltaLinRepositoryProvider, Provider<KeyProvider> keyProvider) {
    return new GetDaltaLinCategoriesUseCase_Factory(daltaLinRepositoryProvider, keyProvider);
  }

  /**
   * newInstance passes its arguments straight to the constructor without a null check here, so a
   * null repository or key provider reaches the use case unchanged.
   */
  public static GetDaltaLinCategoriesUseCase newInstance(DaltaLinRepository daltaLinRepository,
      KeyProvider keyProvider) {
    return new GetDaltaLinCategoriesUseCase(daltaLinRepository, keyProvider);
  }
}
