/*
 * Builds GetCinePlusTopContentUseCase objects for Dagger. The constructor stores two providers,
 * and get() pulls a fresh value from each and passes them to newInstance. newInstance is also
 * public, so a caller that already holds a CinePlusRepository and a KeyProvider can call the
 * constructor through it without any providers.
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
public final class GetCinePlusTopContentUseCase_Factory implements Factory<GetCinePlusTopContentUseCase> {
  private final Provider<CinePlusRepository> cinePlusRepositoryProvider;

  private final Provider<KeyProvider> keyProvider;

  public GetCinePlusTopContentUseCase_Factory(
      Provider<CinePlusRepository> cinePlusRepositoryProvider, Provider<KeyProvider> keyProvider) {
    this.cinePlusRepositoryProvider = cinePlusRepositoryProvider;
    this.keyProvider = keyProvider;
  }

  @Override
  public GetCinePlusTopContentUseCase get() {
    return newInstance(cinePlusRepositoryProvider.get(), keyProvider.get());
  }

  /**
   * create() only wraps the two providers and resolves nothing, so a provider that cannot yet
   * supply its value does not fail here, only on a later get().
   */
  public static GetCinePlusTopContentUseCase_Factory create(
      Provider<CinePlusRepository> cinePlusRepositoryProvider, Provider<KeyProvider> keyProvider) {
    return new GetCinePlusTopContentUseCase_Factory(cinePlusRepositoryProvider, keyProvider);
  }

  public static GetCinePlusTopContentUseCase newInstance(
      CinePlusRepository cinePlusRepository, KeyProvider keyProvider) {
    return new GetCinePlusTopContentUseCase(cinePlusRepository, keyProvider);
  }
}
