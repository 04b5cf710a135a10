/*
 * Supplies GetCinePlusRecommendedContentUseCase objects to Dagger. create() wraps two providers in
 * a factory, and each get() draws one CinePlusRepository and one KeyProvider from them. get()
 * hands both to newInstance, which calls the constructor with the repository first. Nothing is
 * cached here, so every get() returns a new use case.
 */
package np.com.geniussystems.android.stb.networkcall.domain.usecase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import np.com.geniussystems.android.stb.networkcall.domain.repository.cineplus.CinePlusRepository;
import np.com.geniussystems.android.stb.networkcall.provider.KeyProvider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class GetCinePlusRecommendedContentUseCase_Factory implements Factory<GetCinePlusRecommendedContentUseCase> {
  private final Provider<CinePlusRepository> cinePlusRepositoryProvider;

  private final Provider<KeyProvider> keyProvider;

  public GetCinePlusRecommendedContentUseCase_Factory(
      Provider<CinePlusRepository> cinePlusRepositoryProvider, Provider<KeyProvider> keyProvider) {
    this.cinePlusRepositoryProvider = cinePlusRepositoryProvider;
    this.keyProvider = keyProvider;
  }

  @Override
  public GetCinePlusRecommendedContentUseCase get() {
    // Both providers are queried on every call in argument order, so the repository provider runs
    // before the key provider; a failure in either propagates out of get() and no use case is
    // built.
    return newInstance(cinePlusRepositoryProvider.get(), keyProvider.get());
  }

  public static GetCinePlusRecommendedContentUseCase_Factory create(
      Provider<CinePlusRepository> cinePlusRepositoryProvider, Provider<KeyProvider> keyProvider) {
    return new GetCinePlusRecommendedContentUseCase_Factory(cinePlusRepositoryProvider, keyProvider);
  }

  public static GetCinePlusRecommendedContentUseCase newInstance(
      CinePlusRepository cinePlusRepository, KeyProvider keyProvider) {
    return new GetCinePlusRecommendedContentUseCase(cinePlusRepository, keyProvider);
  }
}
