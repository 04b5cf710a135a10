/*
 * Supplies a WishlistDataSource by wrapping an ApiService in a WishlistDataSourceImpl, the first
 * link in the wishlist chain of data source, repository and use case. The create method only
 * stores the ApiService Provider. get() resolves it and calls the static
 * provideWishlistDataSource, the one place where construction happens.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.Preconditions
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import javax.inject.Provider
import np.com.geniussystems.android.stb.networkcall.data.source.wishlist.WishlistDataSource
import np.com.geniussystems.android.stb.networkcall.service.ApiService
import wishlist.WishlistDataSourceImpl

@DaggerGenerated
@QualifierMetadata("javax.inject.Named")
@ScopeMetadata
class WishlistModule_ProvideWishlistDataSourceFactory(
    private val apiServiceProvider: Provider<ApiService>
) : Factory<WishlistDataSource> {

  /**
   * The ApiService is fetched per call, and each call returns a distinct WishlistDataSourceImpl.
   */
  override fun get(): WishlistDataSource {
    return provideWishlistDataSource(apiServiceProvider.get())
  }

  companion object {
    @JvmStatic
    fun create(
        apiServiceProvider: Provider<ApiService>
    ): WishlistModule_ProvideWishlistDataSourceFactory {
      return WishlistModule_ProvideWishlistDataSourceFactory(apiServiceProvider)
    }

    @JvmStatic
    fun provideWishlistDataSource(apiService: ApiService): WishlistDataSource {
      // The null check throws if the provides step yields null.
      return Preconditions.checkNotNullFromProvides(WishlistDataSourceImpl(apiService))
    }
  }
}
