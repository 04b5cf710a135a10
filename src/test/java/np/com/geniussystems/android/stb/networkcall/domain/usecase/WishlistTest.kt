/*
 * Adds movie 101, lists, removes it and lists again, so each check reads the state the previous
 * call left. Invoking the use case returns the current list, while addToWishlist and
 * removeFromWishlist change it.
 */
package np.com.geniussystems.android.stb.networkcall.domain.usecase

import kotlinx.coroutines.runBlocking
import np.com.geniussystems.android.stb.networkcall.NetworkSession
import np.com.geniussystems.android.stb.networkcall.data.model.wishlist.AddWishListParams
import np.com.geniussystems.android.stb.networkcall.data.model.wishlist.RemoveWishlistParams
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WishlistTest {
    @After
    fun close() = NetworkSession.close()

    @Test
    fun addedItemIsListedUntilRemoved() = runBlocking {
        val wishlist = NetworkSession.open().wishlistUseCase()
        wishlist.addToWishlist(AddWishListParams(101, "movie")).getOrThrow()
        assertEquals(listOf("Mountain Road"), wishlist().getOrThrow().data.map { it.name })
        wishlist.removeFromWishlist(RemoveWishlistParams(101)).getOrThrow()
        // Once the only item is removed, the expected result is an empty list, not an error.
        assertEquals(emptyList<String>(), wishlist().getOrThrow().data.map { it.name })
    }
}
