/*
 * Supplies the WishlistRepository by wrapping a WishlistDataSource in a WishlistRepositoryImpl,
 * the middle link between the data source and GetWishlistUseCase. The create method holds the
 * data-source Provider without resolving it. Each get() then resolves that Provider and delegates
 * to the static provideWishlistRepository, which can also be called directly with an existing data
 * source.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.Preconditions
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import javax.inject.Provider
import np.com.geniussystems.android.stb.networkcall.data.source.wishlist.WishlistDataSource
import np.com.geniussystems.android.stb.networkcall.domain.repository.wishlist.WishlistRepository
import app.data.repository.WishlistRepositoryImpl

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
class WishlistModule_ProvideWishlistRepositoryFactory(
    private val wishlistDataSourceProvider: Provider<WishlistDataSource>
) : Factory<WishlistRepository> {

  /**
   * Nothing is cached here, so each call asks the upstream Provider again and wraps the result in
   * a new repository.
   */
  override fun get(): WishlistRepository {
    return provideWishlistRepository(wishlistDataSourceProvider.get())
  }

  companion object {
    @JvmStatic
    fun create(
        wishlistDataSourceProvider: Provider<WishlistDataSource>
    ): WishlistModule_ProvideWishlistRepositoryFactory {
      return WishlistModule_ProvideWishlistRepositoryFactory(wishlistDataSourceProvider)
    }

    @JvmStatic
    fun provideWishlistRepository(
        wishlistDataSource: WishlistDataSource
    ): WishlistRepository {
      // Throws instead of returning null, so consumers can rely on a non-null repository.
      return Preconditions.checkNotNullFromProvides(WishlistRepositoryImpl(wishlistDataSource))
    }
  }
}
