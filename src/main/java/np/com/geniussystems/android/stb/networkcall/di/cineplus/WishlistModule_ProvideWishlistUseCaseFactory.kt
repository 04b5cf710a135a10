/*
 * Builds a GetWishlistUseCase from a WishlistRepository and a KeyProvider, the last link in the
 * wishlist chain. Both Providers are kept unresolved by create until get() runs. get() passes the
 * repository first and the key provider second into the static provideWishlistUseCase. That order
 * must line up with the GetWishlistUseCase constructor parameters.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.Preconditions
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import javax.inject.Provider
import np.com.geniussystems.android.stb.networkcall.domain.repository.wishlist.WishlistRepository
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetWishlistUseCase
import np.com.geniussystems.android.stb.networkcall.provider.KeyProvider

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
class WishlistModule_ProvideWishlistUseCaseFactory(
    private val wishlistRepositoryProvider: Provider<WishlistRepository>,

    private val keyProvider: Provider<KeyProvider>
) : Factory<GetWishlistUseCase> {

  /**
   * The repository is resolved before the key provider, and each call constructs a new use case
   * because this class holds no instance.
   */
  override fun get(): GetWishlistUseCase {
    return provideWishlistUseCase(wishlistRepositoryProvider.get(), keyProvider.get())
  }

  companion object {
    @JvmStatic
    fun create(
        wishlistRepositoryProvider: Provider<WishlistRepository>,
        keyProvider: Provider<KeyProvider>
    ): WishlistModule_ProvideWishlistUseCaseFactory {
      return WishlistModule_ProvideWishlistUseCaseFactory(wishlistRepositoryProvider, keyProvider)
    }

    @JvmStatic
    fun provideWishlistUseCase(wishlistRepository: WishlistRepository,
        keyProvider: KeyProvider): GetWishlistUseCase {
      // A null here raises an exception, so get() never hands out a null GetWishlistUseCase.
      return Preconditions.checkNotNullFromProvides(GetWishlistUseCase(wishlistRepository, keyProvider))
    }
  }
}
