/*
 * Drives the seasons-and-episodes screen under Robolectric. A detail view model loads a series
 * from the backend, and a catalogue view model acts as the signed-in user. The screen is composed
 * in a bare activity, with a navigation lambda that records each route. While no subscription has
 * been fetched, ENTER on the first episode card must route to package buy. After the catalogue
 * fetches subscription info, the remote's centre key must route to the player and leave that
 * episode as the catalogue's media item.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.season_episodes

import android.app.Application
import android.os.Looper
import android.util.Base64
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onParent
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.pressKey
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import dagger.hilt.EntryPoints
import domain.CinePlusItem
import np.com.geniussystems.android.stb.nettvprime.CinePlusEntryPoint
import np.com.geniussystems.android.stb.nettvprime.data.db.CinePlusDatabase
import np.com.geniussystems.android.stb.nettvprime.data.model.screen.Screen
import np.com.geniussystems.android.stb.nettvprime.data.repository.WatchHistoryRepositoryImpl
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.CinePlusViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DetailScreenViewModel
import np.com.geniussystems.android.stb.networkcall.NetworkSession
import np.com.geniussystems.library.client_sdk_android.utils.PreferenceUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import usecase.WatchHistoryUseCase

@RunWith(RobolectricTestRunner::class)
class SeasonEpisodesScreenTest {
    /**
     * An empty rule owns no activity: content is set on the Robolectric activity built below,
     * while the rule still supplies the clock and the node finders used on it.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Runs after every test, passed or failed, to close the session that NetworkSession.open()
     * started.
     */
    @After
    fun close() = NetworkSession.close()

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun anEpisodeLeadsANonSubscriberToPackageBuyAndPlaysForASubscriber() {
        // Every network-backed use case and service below is taken from this graph.
        val graph = NetworkSession.open()
        val app = ApplicationProvider.getApplicationContext<Application>()
        // The app's Hilt entry point supplies the dependencies called on own below.
        val own = EntryPoints.get(app, CinePlusEntryPoint::class.java)
        // An in-memory Room database, so the watch history written here is discarded with the
        // process rather than kept on disk.
        val db = Room.inMemoryDatabaseBuilder(app, CinePlusDatabase::class.java).build()
        val detail = DetailScreenViewModel(
            graph.cinePlusCategoryDetailUseCase(), WatchHistoryUseCase(WatchHistoryRepositoryImpl(db.getThumbnailDao())),
            graph.likeDislikeUseCase()
        )
        // Selects the series whose detail the next call loads.
        detail.setCurrentItem(CinePlusItem("201", "Valley House", null, null, null, "valley-house", "series", null, null, null, null, 0))
        detail.getCinePlusDetail()
        // Polls at most 300 times, idling the main looper and sleeping 10 ms each pass, so the
        // wait is about 3 s at most. Once the state is non-null, the remaining passes do nothing.
        // A timeout does not fail here; it shows up later when the "Season 1" node is missing.
        repeat(300) {
            if (detail.categoryDetailState.value == null) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        }
        // These claims are encoded as URL-safe Base64 with no padding or line breaks. The result
        // is placed as the middle of three dot-separated parts, with an empty last part, after
        // "Bearer ".
        val claims = """{"username":"demo","reseller_id":1,"subscriber_id":101,"serial":"STB001","user_id":7}"""
        val payload = Base64.encodeToString(claims.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
        PreferenceUtils.putString(app, "access_token", "Bearer e30.$payload.")
        // No subscription has been fetched yet, so the catalogue holds none: not a subscriber.
        val catalogue = CinePlusViewModel(
            own.appUseCase(), graph.btbnUseCase(), graph.fingerPrintUseCase(), graph.cinePlusCategoriesUseCase(),
            graph.cinePlusTopContentUseCase(), graph.cinePlusRecommendedContentUseCase(), graph.cinePlusContentTrailerUseCase(),
            graph.baseUrlUseCase(), graph.subscriberDetailUseCase(), graph.subscriberInfoUseCase(), graph.searchShowcaseUseCase(),
            graph.featuredBannerUseCase(), graph.configService(), own.drmService(), graph.drmTokenUseCase(), graph.mediaInfoUseCase(),
            graph.watermarkUseCase(), own.watchHistoryUseCase(), own.sportsWatchHistoryUseCase(), graph.filmStripUseCase(),
            own.stbLauncherConfig(), graph.wishlistUseCase(), own.dataStoreManager(), own.analyticsManager(), own.contentUpdater(),
            graph.bannerAdsUseCase(), graph.splashUseCase(), graph.cinePlusCategoryPositionsConfig()
        )
        val routes = mutableListOf<Screen>()
        // With auto-advance off, the composition moves only when advanceTimeBy is called, so the
        // pumping below decides when effects and recompositions run.
        compose.mainClock.autoAdvance = false
        // Leaving touch mode puts the instrumentation in key mode, where the card can be focused
        // and driven by keys.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
        // The lambda appends each Screen the composable navigates to, so routes holds every
        // navigation in order.
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            SeasonEpisodesScreen(catalogue, detail, { true }, { routes += it }, "Drama Series")
        }
        // Twenty passes of 50 ms real sleep, a main-looper idle and 100 ms of compose time (2 s in
        // all) give the screen's loads time to land and recompose.
        repeat(20) {
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
            compose.mainClock.advanceTimeBy(100)
        }
        compose.onNodeWithText("Season 1").assertExists()
        // The episode card (the name's parent) takes focus and keys.
        val card = compose.onNodeWithText("Episode 1").onParent()
        // Key input goes to the focused node, so focus is requested first and the clock advanced
        // before the key is pressed.
        card.performSemanticsAction(SemanticsActions.RequestFocus)
        compose.mainClock.advanceTimeBy(500)
        card.performKeyInput { pressKey(Key.Enter) }
        compose.mainClock.advanceTimeBy(500)
        // Exactly one route, PackageBuy: without subscription info, ENTER must not reach the
        // player.
        assertEquals(listOf(Screen.PackageBuy), routes)

        // The same bounded poll as for the detail, of about 3 s, now waiting for subscription
        // info.
        catalogue.fetchSubscriptionInfo()
        repeat(300) {
            if (catalogue.getSubscriptionInfo().value == null) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        }
        // A box's remote sends its centre key.
        card.performKeyInput { pressKey(Key.DirectionCenter) }
        // Advances the manual clock so the key's handling and navigation run before the checks.
        compose.mainClock.advanceTimeBy(500)
        // routes still holds the earlier PackageBuy, so exact equality proves the centre key added
        // one route, Player, and nothing else.
        assertEquals(listOf(Screen.PackageBuy, Screen.Player), routes)
        // The chosen episode reaches the player through the catalogue's mediaItem, titled as on
        // the card.
        assertEquals("Episode 1", catalogue.mediaItem.value?.title)
    }
}
