/*
 * Checks isSubscribedUser against a catalogue view model signed in as one subscriber. Before any
 * subscription fetch it must be false, and after the backend's subscription info is fetched it
 * must be true. Once the subscription route is overridden to mark the subscription expired, a
 * fresh catalogue's fetch must make it false again. Both catalogues share one network graph, so
 * the override set mid-test applies to the second fetch, while the second model starts without the
 * first one's state.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.season_episodes

import android.app.Application
import android.os.Looper
import android.util.Base64
import androidx.test.core.app.ApplicationProvider
import backend.Backend
import dagger.hilt.EntryPoints
import np.com.geniussystems.android.stb.nettvprime.CinePlusEntryPoint
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.CinePlusViewModel
import np.com.geniussystems.android.stb.networkcall.NetworkEntryPoint
import np.com.geniussystems.android.stb.networkcall.NetworkSession
import np.com.geniussystems.library.client_sdk_android.utils.PreferenceUtils
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The rule behind the seasons screen's ENTER: who is not a subscriber is sent to package buy. */
@RunWith(RobolectricTestRunner::class)
class SeasonEpisodesSubscriptionTest {
    @After
    fun close() = NetworkSession.close()

    /**
     * Writes the access token to preferences and only then builds the view model. It mixes network
     * use cases from the graph with the app's Hilt entry point, in the order of
     * CinePlusViewModel's constructor.
     */
    private fun catalogue(graph: NetworkEntryPoint): CinePlusViewModel {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val claims = """{"username":"demo","reseller_id":1,"subscriber_id":101,"serial":"STB001","user_id":7}"""
        // The claims go in URL-safe Base64 without padding or wrapping, as the middle of three
        // dot-separated parts whose last part is empty.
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

    /**
     * Starts the fetch, then waits at most about 3 s (300 passes of a main-looper idle and a 10 ms
     * sleep). It returns quietly on timeout, leaving the following assertion to fail.
     */
    private fun fetched(model: CinePlusViewModel) {
        model.fetchSubscriptionInfo()
        repeat(300) {
            if (model.getSubscriptionInfo().value == null) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        }
    }

    @Test
    fun onlyARunningSubscriptionMakesASubscriber() {
        val graph = NetworkSession.open()
        val running = catalogue(graph)
        // No subscription info has been fetched yet, so the user is not a subscriber.
        assertFalse(isSubscribedUser(running))
        fetched(running)
        assertTrue(isSubscribedUser(running))

        // From here on, the subscription route answers with a deep copy of the "subscription_info"
        // fixture with is_expiry set to 1; the copy leaves the fixture itself unchanged.
        Backend.route("GET", ".*/subscription-info") {
            Backend.ok(Backend.data("subscription_info").asJsonObject.deepCopy().apply { addProperty("is_expiry", 1) })
        }
        // A fresh catalogue, so the expired answer is the only subscription info it has seen.
        val expired = catalogue(graph)
        fetched(expired)
        assertFalse(isSubscribedUser(expired))
    }
}
