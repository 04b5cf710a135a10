/*
 * Creates a fresh FilmStripDataSourceImpl for each Dagger request, passing it the ApiService
 * fetched from an injected provider.
 */
package np.com.geniussystems.android.stb.networkcall.data.source.film_strip;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import filmstrip.FilmStripDataSourceImpl;

import np.com.geniussystems.android.stb.networkcall.service.ApiService;

/**
 * No scope is recorded, so two injections receive two distinct instances; a javax.inject.Named
 * qualifier is noted in the metadata.
 */
@ScopeMetadata
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class FilmStripDataSourceImpl_Factory implements Factory<FilmStripDataSourceImpl> {
  private final Provider<ApiService> apiServiceProvider;

  public FilmStripDataSourceImpl_Factory(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public FilmStripDataSourceImpl get() {
    return newInstance(apiServiceProvider.get());
  }

  /**
   * Wraps the given provider in a new factory without calling it, so no ApiService is created yet.
   */
  public static FilmStripDataSourceImpl_Factory create(Provider<ApiService> apiServiceProvider) {
    return new FilmStripDataSourceImpl_Factory(apiServiceProvider);
  }

  public static FilmStripDataSourceImpl newInstance(ApiService apiService) {
    return new FilmStripDataSourceImpl(apiService);
  }
}
