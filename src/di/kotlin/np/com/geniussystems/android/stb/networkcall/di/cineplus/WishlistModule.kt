/*
 * Builds the wishlist chain: the ApiService qualified "client-api-service" becomes a
 * WishlistDataSource, that becomes a WishlistRepository, and the repository with a KeyProvider
 * becomes a GetWishlistUseCase. Dagger resolves these calls by dependency, and because none of
 * them is scoped, it repeats them for each dependent.
 */
package np.com.geniussystems.android.stb.networkcall.di.cineplus

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Named
import np.com.geniussystems.android.stb.networkcall.data.source.wishlist.WishlistDataSource
import np.com.geniussystems.android.stb.networkcall.domain.repository.wishlist.WishlistRepository
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetWishlistUseCase
import np.com.geniussystems.android.stb.networkcall.provider.KeyProvider
import np.com.geniussystems.android.stb.networkcall.service.ApiService

/**
 * Hands each binding on to its committed factory.
 */
@Module
@InstallIn(SingletonComponent::class)
object WishlistModule {
    @Provides
    fun provideWishlistDataSource(@Named("client-api-service") apiService: ApiService): WishlistDataSource =
        WishlistModule_ProvideWishlistDataSourceFactory.provideWishlistDataSource(apiService)

    @Provides
    fun provideWishlistRepository(wishlistDataSource: WishlistDataSource): WishlistRepository =
        WishlistModule_ProvideWishlistRepositoryFactory.provideWishlistRepository(wishlistDataSource)

    /**
     * A request runs provideWishlistDataSource and provideWishlistRepository, then
     * provideKeyProvider, and then this method.
     */
    @Provides
    fun provideWishlistUseCase(wishlistRepository: WishlistRepository, keyProvider: KeyProvider): GetWishlistUseCase =
        WishlistModule_ProvideWishlistUseCaseFactory.provideWishlistUseCase(wishlistRepository, keyProvider)
}
