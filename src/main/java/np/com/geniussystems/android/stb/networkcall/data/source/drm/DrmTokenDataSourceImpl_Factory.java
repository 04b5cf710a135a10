/*
 * Supplies DrmTokenDataSourceImpl objects to Dagger, each built around the ApiService that a held
 * provider returns when get() runs.
 */
package np.com.geniussystems.android.stb.networkcall.data.source.drm;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import drm.DrmTokenDataSourceImpl;

import np.com.geniussystems.android.stb.networkcall.service.ApiService;

@ScopeMetadata
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class DrmTokenDataSourceImpl_Factory implements Factory<DrmTokenDataSourceImpl> {
  /**
   * Stored as a provider so the ApiService is resolved per request, not when the factory is made.
   */
  private final Provider<ApiService> apiServiceProvider;

  public DrmTokenDataSourceImpl_Factory(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public DrmTokenDataSourceImpl get() {
    return newInstance(apiServiceProvider.get());
  }

  public static DrmTokenDataSourceImpl_Factory create(Provider<ApiService> apiServiceProvider) {
    return new DrmTokenDataSourceImpl_Factory(apiServiceProvider);
  }

  /**
   * Static path for callers that already have an ApiService; get() routes through it as well, so
   * construction lives in one place.
   */
  public static DrmTokenDataSourceImpl newInstance(ApiService apiService) {
    return new DrmTokenDataSourceImpl(apiService);
  }
}
