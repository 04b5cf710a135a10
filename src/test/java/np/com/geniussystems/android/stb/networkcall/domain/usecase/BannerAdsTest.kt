package np.com.geniussystems.android.stb.networkcall.domain.usecase

import kotlinx.coroutines.runBlocking
import np.com.geniussystems.android.stb.networkcall.NetworkSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BannerAdsTest {
    @After
    fun close() = NetworkSession.close()

    /** The player's pre-roll ad comes from the player's own banner page (not the featured banners): an image ad. */
    @Test
    fun thePlayersAdIsItsPagesImageAd() = runBlocking {
        val ad = NetworkSession.open().bannerAdsUseCase()().getOrThrow().first()
        assertEquals(false, ad.isVideo)
        assertTrue(ad.image!!.endsWith("/media/ads/sports-pass.png"))
    }
}
