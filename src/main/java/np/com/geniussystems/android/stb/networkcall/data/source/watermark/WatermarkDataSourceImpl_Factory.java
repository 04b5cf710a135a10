/*
 * Supplies WatermarkDataSourceImpl instances from the imported watermark package to the injection
 * graph. A Provider of ApiService is stored at construction and queried inside get(), whose result
 * is passed to newInstance to build an unshared data source.
 */
package np.com.geniussystems.android.stb.networkcall.data.source.watermark;

import watermark.WatermarkDataSourceImpl;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import np.com.geniussystems.android.stb.networkcall.service.ApiService;

@ScopeMetadata
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class WatermarkDataSourceImpl_Factory implements Factory<WatermarkDataSourceImpl> {
  /**
   * Held instead of an ApiService itself so that resolution is deferred to each get() call.
   */
  private final Provider<ApiService> apiServiceProvider;

  public WatermarkDataSourceImpl_Factory(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public WatermarkDataSourceImpl get() {
    return newInstance(apiServiceProvider.get());
  }

  public static WatermarkDataSourceImpl_Factory create(Provider<ApiService> apiServiceProvider) {
    return new WatermarkDataSourceImpl_Factory(apiServiceProvider);
  }

  public static WatermarkDataSourceImpl newInstance(ApiService apiService) {
    return new WatermarkDataSourceImpl(apiService);
  }
}
