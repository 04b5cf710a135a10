/*
 * Supplies MediaInfoDataSourceImpl objects on demand, constructing each one around the ApiService
 * obtained from a stored provider at request time.
 */
package np.com.geniussystems.android.stb.networkcall.data.source.media_info;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import np.com.geniussystems.android.stb.networkcall.service.ApiService;

import mediainfo.MediaInfoDataSourceImpl;

/**
 * Qualifier metadata names javax.inject.Named; scope metadata is empty.
 */
@ScopeMetadata
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class MediaInfoDataSourceImpl_Factory implements Factory<MediaInfoDataSourceImpl> {
  private final Provider<ApiService> apiServiceProvider;

  public MediaInfoDataSourceImpl_Factory(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  /**
   * Resolves the service first, then delegates to newInstance; nothing is cached, so every call
   * allocates a new data source.
   */
  @Override
  public MediaInfoDataSourceImpl get() {
    return newInstance(apiServiceProvider.get());
  }

  public static MediaInfoDataSourceImpl_Factory create(Provider<ApiService> apiServiceProvider) {
    return new MediaInfoDataSourceImpl_Factory(apiServiceProvider);
  }

  /**
   * Direct constructor wrapper for callers already holding an ApiService.
   */
  public static MediaInfoDataSourceImpl newInstance(ApiService apiService) {
    return new MediaInfoDataSourceImpl(apiService);
  }
}
