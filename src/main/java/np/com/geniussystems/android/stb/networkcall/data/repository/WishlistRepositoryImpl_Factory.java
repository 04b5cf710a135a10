/*
 * Builds WishlistRepositoryImpl for dependency injection by taking a WishlistDataSource from a
 * Provider and passing it to the repository constructor.
 */
package np.com.geniussystems.android.stb.networkcall.data.repository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import app.data.repository.WishlistRepositoryImpl;

import javax.inject.Provider;

import np.com.geniussystems.android.stb.networkcall.data.source.wishlist.WishlistDataSource;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class WishlistRepositoryImpl_Factory implements Factory<WishlistRepositoryImpl> {
  /**
   * Resolved lazily in get(), so creating the factory does not create the data source.
   */
  private final Provider<WishlistDataSource> wishListDataSourceProvider;

  public WishlistRepositoryImpl_Factory(Provider<WishlistDataSource> wishListDataSourceProvider) {
    this.wishListDataSourceProvider = wishListDataSourceProvider;
  }

  @Override
  public WishlistRepositoryImpl get() {
    // Nothing is cached, so two calls give two repositories, each built around whatever the
    // provider returns at that time.
    return newInstance(wishListDataSourceProvider.get());
  }

  public static WishlistRepositoryImpl_Factory create(
      Provider<WishlistDataSource> wishListDataSourceProvider) {
    return new WishlistRepositoryImpl_Factory(wishListDataSourceProvider);
  }

  public static WishlistRepositoryImpl newInstance(WishlistDataSource wishListDataSource) {
    // Kept apart from get() so callers that already have a data source can reuse the same
    // construction.
    return new WishlistRepositoryImpl(wishListDataSource);
  }
}
