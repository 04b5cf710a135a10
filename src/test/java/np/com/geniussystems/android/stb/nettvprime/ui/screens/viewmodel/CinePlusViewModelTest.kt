/*
 * Exercises CinePlusViewModel against the backend in three tests. The first runs the splash steps,
 * fetchBtbn then fetchPublicCategories, which fill the home rows with special rows at configured
 * positions. The second makes a My List add and removal round trip through the server. The third
 * has a failed service discovery surface as the btbn error and an error event. Each test opens a
 * network graph, builds the model with the catalogue helper (which stores the signed-in token
 * first), and runs fetchBtbn to completion under runBlocking before any other call.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel

import android.app.Application
import android.util.Base64
import androidx.test.core.app.ApplicationProvider
import backend.Backend
import com.google.gson.JsonArray
import dagger.hilt.EntryPoints
import kotlinx.coroutines.runBlocking
import np.com.geniussystems.android.stb.nettvprime.CinePlusEntryPoint
import np.com.geniussystems.android.stb.nettvprime.data.model.my_list.MyListModel
import np.com.geniussystems.android.stb.networkcall.NetworkEntryPoint
import np.com.geniussystems.android.stb.networkcall.NetworkSession
import np.com.geniussystems.library.client_sdk_android.utils.PreferenceUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.idleUntil

@RunWith(RobolectricTestRunner::class)
class CinePlusViewModelTest {
    @After
    fun close() = NetworkSession.close()

    /** The catalogue as the host builds it, signed in as the stand-in's subscriber. */
    private fun catalogue(graph: NetworkEntryPoint): CinePlusViewModel {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val claims = """{"username":"demo","reseller_id":1,"subscriber_id":101,"serial":"STB001","user_id":7}"""
        // The claims go in URL-safe Base64 without padding or wrapping, as the middle of three
        // dot-separated parts with an empty last part.
        val payload = Base64.encodeToString(claims.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
        PreferenceUtils.putString(app, "access_token", "Bearer e30.$payload.")
        val own = EntryPoints.get(app, CinePlusEntryPoint::class.java)
        return CinePlusViewModel(
            own.appUseCase(), graph.btbnUseCase(), graph.fingerPrintUseCase(), graph.cinePlusCategoriesUseCase(),
            graph.cinePlusTopContentUseCase(), graph.cinePlusRecommendedContentUseCase(), graph.cinePlusContentTrailerUseCase(),
            graph.baseUrlUseCase(), graph.subscriberDetailUseCase(), graph.subscriberInfoUseCase(), graph.searchShowcaseUseCase(),
            graph.featuredBannerUseCase(), graph.configService(), own.drmService(), graph.drmTokenUseCase(), graph.mediaInfoUseCase(),
            graph.watermarkUseCase(), own.watchHistoryUseCase(), own.sportsWatchHistoryUseCase(), graph.filmStripUseCase(),
            own.stbLauncherConfig(), graph.wishlistUseCase(), own.dataStoreManager(), own.analyticsManager(), own.contentUpdater(),
            graph.bannerAdsUseCase(), graph.splashUseCase(), graph.cinePlusCategoryPositionsConfig()
        )
    }

    @Test
    fun theSplashStepsFillTheHomeRowsWithSpecialRowsAtTheServersPositions() {
        val graph = NetworkSession.open()
        // Both special endpoints answer with a one-element array: the first fixture category, with
        // its id set to the endpoint kind and its name set to the row's display name.
        for ((kind, name) in listOf("top-contents" to "Top Picks", "recommendations" to "Recommended")) {
            Backend.route("GET", ".*/cine-plus/$kind") {
                val row = Backend.data("categories").asJsonArray[0].asJsonObject
                row.addProperty("id", kind)
                row.addProperty("name", name)
                Backend.ok(JsonArray().apply { add(row) })
            }
        }
        val model = catalogue(graph)
        // fetchBtbn reports success as true, and the category fetch follows it.
        assertTrue(runBlocking { model.fetchBtbn() })
        model.fetchPublicCategories()
        // Waits for five rows: three regular ones plus the two special ones.
        idleUntil { model.categories.value.orEmpty().size >= 5 }
        // The stand-in's positions: recommendation at 2, top contents at 3.
        assertEquals(
            listOf("Popular Movies", "New Releases", "Recommended", "Top Picks", "Drama Series"),
            model.categories.value?.map { it.name }
        )
        // A complete merge must leave the category error flag down.
        assertFalse(model.isCategoryError.value)
    }

    @Test
    fun aTitleAddedToMyListStaysOnTheServerUntilRemoved() {
        val graph = NetworkSession.open()
        val model = catalogue(graph)
        assertTrue(runBlocking { model.fetchBtbn() })
        // The slug "mountain-road" is what the later removal and the assertions use.
        val title = MyListModel("101", "Mountain Road", null, null, "mountain-road", "movie", null, null, null)
        model.addToMyList(title) { }
        // Waits until the add has finished before reading the list back.
        idleUntil { !model.isAddingToList.value }
        // An empty local list before the fetch means the slug asserted next can only have come
        // through fetchWishlist.
        model.processMyList(emptyList())
        model.fetchWishlist()
        idleUntil { model.myListItems.value.isNotEmpty() }
        // Exactly one item, the added title, is on the server's list.
        assertEquals(listOf("mountain-road"), model.myListItems.value.map { it.slug })
        model.removeFromMyListById("mountain-road") { }
        // The server's list, read again until the removal has reached it.
        model.processMyList(listOf(title))
        // Every pass that still sees items fires another fetchWishlist, so the wait ends only once
        // a read made after the removal comes back empty.
        idleUntil { model.myListItems.value.isEmpty().also { if (!it) model.fetchWishlist() } }
        assertTrue(model.myListItems.value.isEmpty())
    }

    @Test
    fun aFailedServiceDiscoveryEndsTheSplashWithItsError() {
        val graph = NetworkSession.open()
        // The path is the serial from the token's claims; service discovery is answered with 503
        // and a message.
        Backend.route("GET", "/STB001") { Backend.error(503, "Service discovery is down") }
        val model = catalogue(graph)
        // A failed discovery makes fetchBtbn return false.
        assertFalse(runBlocking { model.fetchBtbn() })
        assertTrue(model.isBtbnError.value)
        // The HTTP status 503 is carried through to the error event's errorCode.
        assertEquals(503, model.errorEvents.value?.errorCode)
    }
}
