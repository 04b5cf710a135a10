/*
 * Creates AdsDataSourceImpl around an ApiService obtained from a Provider. The network service is
 * the only input to this data source.
 */
package np.com.geniussystems.android.stb.networkcall.data.source.ads;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import adsdatasource.AdsDataSourceImpl;

import javax.inject.Provider;

import np.com.geniussystems.android.stb.networkcall.service.ApiService;

/**
 * QualifierMetadata lists javax.inject.Named, which records that a Named qualifier takes part in
 * this binding.
 */
@ScopeMetadata
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class AdsDataSourceImpl_Factory implements Factory<AdsDataSourceImpl> {
  private final Provider<ApiService> apiServiceProvider;

  public AdsDataSourceImpl_Factory(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public AdsDataSourceImpl get() {
    // The service is fetched on each call. If the ApiService binding is scoped, one service is
    // shared while each data source is still new.
    return newInstance(apiServiceProvider.get());
  }

  public static AdsDataSourceImpl_Factory create(Provider<ApiService> apiServiceProvider) {
    return new AdsDataSourceImpl_Factory(apiServiceProvider);
  }

  public static AdsDataSourceImpl newInstance(ApiService apiService) {
    return new AdsDataSourceImpl(apiService);
  }
}
