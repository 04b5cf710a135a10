/*
 * Supplies FeaturedBannerDataSourceImpl by resolving an ApiService through its stored provider at
 * request time and handing it to the constructor.
 */
package np.com.geniussystems.android.stb.networkcall.data.source.banner;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import banner.FeaturedBannerDataSourceImpl;

import javax.inject.Provider;

import np.com.geniussystems.android.stb.networkcall.service.ApiService;

@ScopeMetadata
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class FeaturedBannerDataSourceImpl_Factory implements Factory<FeaturedBannerDataSourceImpl> {
  /**
   * Set once. The factory keeps no other state and holds no built instance.
   */
  private final Provider<ApiService> apiServiceProvider;

  public FeaturedBannerDataSourceImpl_Factory(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public FeaturedBannerDataSourceImpl get() {
    // Each call yields a new data source, because no scope is recorded for this binding.
    return newInstance(apiServiceProvider.get());
  }

  public static FeaturedBannerDataSourceImpl_Factory create(
      Provider<ApiService> apiServiceProvider) {
    return new FeaturedBannerDataSourceImpl_Factory(apiServiceProvider);
  }

  public static FeaturedBannerDataSourceImpl newInstance(ApiService apiService) {
    // The same construction that get() uses, but it takes the service directly instead of through
    // a Provider.
    return new FeaturedBannerDataSourceImpl(apiService);
  }
}
