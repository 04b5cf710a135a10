/*
 * Builds MoviesDataSourceImpl instances for Dagger, each given the ApiService that the held
 * provider returns when get() is called.
 */
package np.com.geniussystems.android.stb.networkcall.data.source.movies;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import np.com.geniussystems.android.stb.networkcall.service.ApiService;

import movies.MoviesDataSourceImpl;

/**
 * Empty scope metadata leaves the binding unscoped; javax.inject.Named is recorded as its
 * qualifier.
 */
@ScopeMetadata
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class MoviesDataSourceImpl_Factory implements Factory<MoviesDataSourceImpl> {
  /**
   * Kept as a provider so each get() resolves the service anew.
   */
  private final Provider<ApiService> apiServiceProvider;

  public MoviesDataSourceImpl_Factory(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public MoviesDataSourceImpl get() {
    return newInstance(apiServiceProvider.get());
  }

  /**
   * Only builds the factory; no ApiService or data source exists until get().
   */
  public static MoviesDataSourceImpl_Factory create(Provider<ApiService> apiServiceProvider) {
    return new MoviesDataSourceImpl_Factory(apiServiceProvider);
  }

  public static MoviesDataSourceImpl newInstance(ApiService apiService) {
    return new MoviesDataSourceImpl(apiService);
  }
}
