/*
 * Dagger factory for BannerAdsDataSourceImpl. It stores an ApiService provider, and on get it
 * resolves the service and passes it to the data source constructor.
 */
package np.com.geniussystems.android.stb.networkcall.data.source.banner;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import banner.BannerAdsDataSourceImpl;

import javax.inject.Provider;

import np.com.geniussystems.android.stb.networkcall.service.ApiService;

/**
 * The binding is unscoped, but the metadata carries javax.inject.Named, which marks a Named
 * qualifier on this binding's input.
 */
@ScopeMetadata
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class BannerAdsDataSourceImpl_Factory implements Factory<BannerAdsDataSourceImpl> {
  private final Provider<ApiService> apiServiceProvider;

  public BannerAdsDataSourceImpl_Factory(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public BannerAdsDataSourceImpl get() {
    return newInstance(apiServiceProvider.get());
  }

  public static BannerAdsDataSourceImpl_Factory create(Provider<ApiService> apiServiceProvider) {
    return new BannerAdsDataSourceImpl_Factory(apiServiceProvider);
  }

  public static BannerAdsDataSourceImpl newInstance(ApiService apiService) {
    // Can be used without the factory when an ApiService is already at hand.
    return new BannerAdsDataSourceImpl(apiService);
  }
}
