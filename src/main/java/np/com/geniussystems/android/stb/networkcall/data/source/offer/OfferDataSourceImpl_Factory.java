/*
 * Creates a new OfferDataSourceImpl on each request, taking its ApiService from the provider
 * passed in at construction.
 */
package np.com.geniussystems.android.stb.networkcall.data.source.offer;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import np.com.geniussystems.android.stb.networkcall.service.ApiService;

import offer.OfferDataSourceImpl;

@ScopeMetadata
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class OfferDataSourceImpl_Factory implements Factory<OfferDataSourceImpl> {
  private final Provider<ApiService> apiServiceProvider;

  public OfferDataSourceImpl_Factory(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  /**
   * The order is fixed: fetch the ApiService, then build, so a failure in the provider surfaces
   * here before any OfferDataSourceImpl exists.
   */
  @Override
  public OfferDataSourceImpl get() {
    return newInstance(apiServiceProvider.get());
  }

  public static OfferDataSourceImpl_Factory create(Provider<ApiService> apiServiceProvider) {
    return new OfferDataSourceImpl_Factory(apiServiceProvider);
  }

  /**
   * Static builder usable without a factory when an ApiService is already at hand.
   */
  public static OfferDataSourceImpl newInstance(ApiService apiService) {
    return new OfferDataSourceImpl(apiService);
  }
}
