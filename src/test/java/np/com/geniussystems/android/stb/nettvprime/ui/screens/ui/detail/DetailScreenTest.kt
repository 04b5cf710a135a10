/*
 * Drives the detail screen for one title through real DetailScreenViewModel and CinePlusViewModel
 * instances. Their use cases come from a NetworkSession and from the app's Hilt entry point, and
 * watch history is kept in an in-memory Room database. Before each test an access token is stored.
 * show then selects the item in both view models, loads its detail, composes the screen and steps
 * the clocks until loading ends. Navigation targets are collected in routes, so each test presses
 * a button or calls the view model and then checks the route or state that results. The session is
 * closed after each test.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.detail

import android.app.Application
import android.util.Base64
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.pressKey
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import backend.Backend
import dagger.hilt.EntryPoints
import domain.CinePlusItem
import np.com.geniussystems.android.stb.nettvprime.CinePlusEntryPoint
import np.com.geniussystems.android.stb.nettvprime.data.db.CinePlusDatabase
import np.com.geniussystems.android.stb.nettvprime.data.model.detail_screen.DetailScreenButtonEnum
import np.com.geniussystems.android.stb.nettvprime.navigation.prepareDetailNavigation
import np.com.geniussystems.android.stb.nettvprime.data.model.screen.Screen
import np.com.geniussystems.android.stb.nettvprime.data.repository.WatchHistoryRepositoryImpl
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.CinePlusViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DetailScreenViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.HomeViewModel
import np.com.geniussystems.android.stb.networkcall.NetworkEntryPoint
import np.com.geniussystems.android.stb.networkcall.NetworkSession
import np.com.geniussystems.library.client_sdk_android.utils.PreferenceUtils
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import testing.idleUntil
import usecase.WatchHistoryUseCase

/** The detail screen's buttons and its 402 dialog, through the real view models on the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class DetailScreenTest {
    /**
     * An empty rule, because the activity is built with Robolectric inside show.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun signIn() {
        // The claims the stored token carries.
        val claims = """{"username":"demo","reseller_id":1,"subscriber_id":101,"serial":"STB001","user_id":7}"""
        // The claims are encoded the way a JWT payload segment is: URL-safe base64 with no padding
        // and no line wraps.
        val payload = Base64.encodeToString(claims.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
        // The token has three dot-separated parts: a fixed first part, the payload built above,
        // and an empty final part. It is stored with a "Bearer " prefix.
        PreferenceUtils.putString(ApplicationProvider.getApplicationContext(), "access_token", "Bearer e30.$payload.")
    }

    /**
     * Closes the session each test opens.
     */
    @After
    fun close() = NetworkSession.close()

    /**
     * Each navigation target the screen emits is appended here. JUnit makes a new instance for
     * every test, so the list starts empty each time.
     */
    private val routes = mutableListOf<Screen>()

    /** Frames of the composition until [done], then a few more so the screen shows it. */
    private fun frames(done: () -> Boolean) {
        // The main looper's clock moves with the frames: the view model's delays (the loading flag's 600 ms) run on it.
        repeat(100) { if (!done()) { Thread.sleep(20); ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); compose.mainClock.advanceTimeBy(50) } }
        // These five steps run even after done holds, adding 500 ms to each clock so the screen
        // renders the change.
        repeat(5) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); compose.mainClock.advanceTimeBy(100) }
    }

    /** Mountain Road's detail screen over the given catalogue view model. */
    private fun show(catalogue: CinePlusViewModel, graph: NetworkEntryPoint): DetailScreenViewModel {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // A fresh in-memory database for each show, so watch history starts empty.
        val db = Room.inMemoryDatabaseBuilder(app, CinePlusDatabase::class.java).build()
        // The detail view model gets the detail and like/dislike use cases from the session, and
        // watch history from the Room DAO.
        val detail = DetailScreenViewModel(
            graph.cinePlusCategoryDetailUseCase(), WatchHistoryUseCase(WatchHistoryRepositoryImpl(db.getThumbnailDao())),
            graph.likeDislikeUseCase()
        )
        // Title "101", with slug "mountain-road"; the first test checks this slug on the
        // catalogue.
        val item = CinePlusItem("101", "Mountain Road", null, null, null, "mountain-road", "movie", null, null, null, null, 0)
        catalogue.selectItem(item)
        detail.setCurrentItem(item)
        // The detail is requested only after both view models have the item.
        detail.getCinePlusDetail()
        // Blocks until the detail has arrived, so the screen is composed with it already present.
        idleUntil { detail.categoryDetailState.value != null }
        compose.mainClock.autoAdvance = false
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            // The second callback is the navigation hook that fills routes.
            DetailScreen({}, { routes += it }, catalogue, detail, HomeViewModel(), false, "Popular Movies")
        }
        // The same settle pattern as the other screen tests, run once after setContent.
        repeat(20) {
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
            compose.mainClock.advanceTimeBy(100)
        }
        // The screen asks for its detail again: the buttons take focus once that has loaded.
        frames { !detail.isLoadingState.value }
        // Returned so that tests can call the view model directly.
        return detail
    }

    private fun catalogue(graph: NetworkEntryPoint): CinePlusViewModel {
        // Dependencies the app owns come from its Hilt entry point; network-side ones come from
        // graph.
        val own = EntryPoints.get(ApplicationProvider.getApplicationContext<Application>(), CinePlusEntryPoint::class.java)
        // The arguments are positional, so their order must match CinePlusViewModel's constructor.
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

    @OptIn(ExperimentalTestApi::class)
    private fun enterOn(text: String) {
        // Focus goes straight to the labelled button through semantics, then 500 ms passes so it
        // lands.
        compose.onNodeWithText(text).performSemanticsAction(SemanticsActions.RequestFocus)
        compose.mainClock.advanceTimeBy(500)
        compose.onNodeWithText(text).performKeyInput { pressKey(Key.Enter) }
        // Steps frames until a navigation is recorded, or until the hundred-round limit is
        // reached.
        frames { routes.isNotEmpty() }
    }

    @Test
    fun enterOnPlayOpensThePlayerWithTheTitle() {
        val graph = NetworkSession.open()
        val catalogue = catalogue(graph)
        show(catalogue, graph)
        enterOn("Play")
        // Exactly one navigation is expected, and it goes to the player.
        assertEquals(listOf(Screen.Player), routes)
        // Play leaves this title's slug on the catalogue's media item.
        assertEquals("mountain-road", catalogue.mediaItem.value?.slug)
    }

    @Test
    fun watchTrailerOpensThePlayerWithTheTitlesTrailer() {
        val graph = NetworkSession.open()
        val catalogue = catalogue(graph)
        show(catalogue, graph)
        enterOn("Watch Trailer")
        assertEquals(listOf(Screen.Player), routes)
        // The trailer's name is the one the backend returns for this title.
        assertEquals("Mountain Road trailer", catalogue.selectedTrailer.value?.name)
        // The catalogue marks the upcoming playback as a trailer.
        assertTrue(catalogue.isTrailer.value)
    }

    @Test
    fun aPaymentRequiredAnswerOffersThePackageBuy() {
        val graph = NetworkSession.open()
        // Registered before anything is fetched: any GET whose path ends in /subscription-info now
        // answers 402 with this message.
        Backend.route("GET", ".*/subscription-info") { Backend.error(402, "No active package") }
        val catalogue = catalogue(graph)
        // Fetched before show, so the error is already there when the screen composes.
        catalogue.fetchSubscriptionInfo()
        // Waits until the 402 has been turned into an error event.
        idleUntil { catalogue.errorEvents.value != null }
        show(catalogue, graph)
        // The text uses a typographic right apostrophe, so an ASCII apostrophe would not match it.
        compose.onNodeWithText("Haven\u2019t Subscribed Yet?").assertExists()
        // Answering Yes in the dialog navigates to the package purchase screen.
        enterOn("Yes")
        assertEquals(listOf(Screen.PackageBuy), routes)
    }

    /** Liked, then opened again from its row as the app does: the detail reads the stored rating back. */
    @Test
    fun aLikedTitleOpenedAgainShowsItsRating() {
        val graph = NetworkSession.open()
        val detail = show(catalogue(graph), graph)
        var sent = false
        // Likes the loaded detail by its id and slug; the callback sets sent once the request
        // completes.
        detail.likeUnlikeContent(DetailScreenButtonEnum.LIKE, detail.categoryDetailState.value?.id, detail.categoryDetailState.value?.contentSlug) { sent = true }
        // Waits until the like has been sent before the title is opened again.
        frames { sent }
        // Sets an item equal to the first one, as when the title is opened from its row.
        detail.setCurrentItem(CinePlusItem("101", "Mountain Road", null, null, null, "mountain-road", "movie", null, null, null, null, 0))
        prepareDetailNavigation(detail) {}
        // Steps frames until the stored like is read back, or until the round limit runs out, in
        // which case the assertion below fails.
        frames { detail.isLikedState.value == true }
        assertEquals(true, detail.isLikedState.value)
    }
}
