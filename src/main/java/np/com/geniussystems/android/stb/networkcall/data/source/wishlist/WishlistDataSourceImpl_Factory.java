/*
 * Builds WishlistDataSourceImpl objects on demand, each constructed around the ApiService that the
 * stored Provider yields at that moment. The call path is create() or the constructor to store the
 * provider, then get() to resolve it, then newInstance to construct.
 */
package np.com.geniussystems.android.stb.networkcall.data.source.wishlist;

import wishlist.WishlistDataSourceImpl;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import np.com.geniussystems.android.stb.networkcall.service.ApiService;

@ScopeMetadata
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class WishlistDataSourceImpl_Factory implements Factory<WishlistDataSourceImpl> {
  private final Provider<ApiService> apiServiceProvider;

  public WishlistDataSourceImpl_Factory(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public WishlistDataSourceImpl get() {
    // Empty scope metadata means no memoising here; two calls give two distinct objects.
    return newInstance(apiServiceProvider.get());
  }

  public static WishlistDataSourceImpl_Factory create(Provider<ApiService> apiServiceProvider) {
    return new WishlistDataSourceImpl_Factory(apiServiceProvider);
  }

  public static WishlistDataSourceImpl newInstance(ApiService apiService) {
    return new WishlistDataSourceImpl(apiService);
  }
}
