/*
 * Supplies GetCinePlusCategoryPositionsConfig objects to Dagger: get() asks the stored provider
 * for a CinePlusRepository and passes it to newInstance, which calls the constructor. Every get()
 * therefore builds a new object and repeats the provider lookup.
 */
package np.com.geniussystems.android.stb.networkcall.domain.usecase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import np.com.geniussystems.android.stb.networkcall.domain.repository.cineplus.CinePlusRepository;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class GetCinePlusCategoryPositionsConfig_Factory implements Factory<GetCinePlusCategoryPositionsConfig> {
  /**
   * The repository is fetched through this provider on each get(), not when the factory is
   * constructed, so whether instances share a repository depends on how the provider is scoped.
   */
  private final Provider<CinePlusRepository> cinePlusRepositoryProvider;

  public GetCinePlusCategoryPositionsConfig_Factory(
      Provider<CinePlusRepository> cinePlusRepositoryProvider) {
    this.cinePlusRepositoryProvider = cinePlusRepositoryProvider;
  }

  @Override
  public GetCinePlusCategoryPositionsConfig get() {
    return newInstance(cinePlusRepositoryProvider.get());
  }

  public static GetCinePlusCategoryPositionsConfig_Factory create(
      Provider<CinePlusRepository> cinePlusRepositoryProvider) {
    return new GetCinePlusCategoryPositionsConfig_Factory(cinePlusRepositoryProvider);
  }

  public static GetCinePlusCategoryPositionsConfig newInstance(
      CinePlusRepository cinePlusRepository) {
    return new GetCinePlusCategoryPositionsConfig(cinePlusRepository);
  }
}
