/*
 * Drives the package buy screen, on its own or inside the catalogue's navigation graph, with keys
 * and dialog clicks, and asserts on its texts, toasts and view model state. open() installs a
 * window recomposer that frames on this test's Choreographer and stores a signed-in token. show()
 * builds PackageBuyViewModel, CinePlusViewModel and DetailScreenViewModel from NetworkSession's
 * graph and the app's Hilt entry point, sets the content and waits for a text. idle() and
 * waitUntil() advance the main looper between checks, and texts() reads both the activity's and
 * any dialog's semantics. close() destroys the activity, closes the session and restores the
 * default recomposer factory.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.package_buy

import android.app.Application
import android.os.Looper
import android.util.Base64
import android.view.Choreographer
import android.view.KeyEvent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MonotonicFrameClock
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.platform.WindowRecomposerFactory
import androidx.compose.ui.platform.WindowRecomposerPolicy
import androidx.compose.ui.platform.createLifecycleAwareWindowRecomposer
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import backend.Backend
import com.google.gson.JsonArray
import dagger.hilt.EntryPoints
import domain.LogoInfo
import domain.ProviderInfo
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import np.com.geniussystems.android.stb.nettvprime.CinePlusEntryPoint
import np.com.geniussystems.android.stb.nettvprime.data.model.screen.Screen
import np.com.geniussystems.android.stb.nettvprime.data.model.player.MediaItem
import np.com.geniussystems.android.stb.nettvprime.navigation.DaltaLinPlaybackInitErrorHandler
import np.com.geniussystems.android.stb.nettvprime.navigation.NavigationHolder
import np.com.geniussystems.android.stb.nettvprime.navigation.openPackageBuy
import np.com.geniussystems.android.stb.nettvprime.navigation.sharedNavigationGraph
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.CinePlusViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DetailScreenViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.HomeViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.PackageBuyViewModel
import np.com.geniussystems.android.stb.networkcall.NetworkSession
import np.com.geniussystems.library.client_sdk_android.utils.PreferenceUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testing.clickText
import testing.drawn
import testing.roots
import usecase.AppUseCase

/** The catalogue's package buy against the backend stand-in (Cine Plus Basic, 300 for a month; Sports Pass, 450; a wallet of 100). */
@OptIn(InternalComposeUiApi::class, ExperimentalComposeUiApi::class)
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class PackageBuyScreenTest {
    /** Frames from the Choreographer of this test (Compose's main dispatcher keeps the first test's). */
    private object FrameClock : MonotonicFrameClock {
        /**
         * Choreographer.getInstance() is looked up on each frame request rather than kept, so it
         * is the current thread's instance. The continuation resumes with onFrame's result, or
         * with the exception it threw. Cancelling removes the posted callback, so no later frame
         * resumes a cancelled coroutine.
         */
        override suspend fun <R> withFrameNanos(onFrame: (Long) -> R): R = suspendCancellableCoroutine { c ->
            val choreographer = Choreographer.getInstance()
            val callback = Choreographer.FrameCallback { c.resumeWith(runCatching { onFrame(it) }) }
            choreographer.postFrameCallback(callback)
            c.invokeOnCancellation { choreographer.removeFrameCallback(callback) }
        }
    }

    /**
     * Only show() sets this; close() checks isInitialized so a test that fails before showing
     * anything still tears down.
     */
    private lateinit var controller: ActivityController<ComponentActivity>
    /**
     * Replaced on each show(); tests read its wallet and selected store item state after keys
     * drive the screen.
     */
    private lateinit var model: PackageBuyViewModel
    /**
     * Assigned before setContent. The navigation graph lambda reads it only when composition runs,
     * after that assignment.
     */
    private lateinit var detail: DetailScreenViewModel
    /**
     * Written only by the buy screen's purchase callback in showScreen(); it stays null when no
     * purchase is reported.
     */
    private var bought: String? = null

    @Before
    fun open() {
        // This must run before any activity is built, so that every Compose window of the test
        // recomposes on Dispatchers.Main with FrameClock.
        WindowRecomposerPolicy.setFactory { it.createLifecycleAwareWindowRecomposer(Dispatchers.Main + FrameClock) }
        // show() opens the session again and uses the graph that call returns.
        NetworkSession.open()
        // The signed-in demo subscriber, whose session the catalogue reads.
        val claims = """{"user_id":7,"username":"demo","reseller_id":1,"subscriber_id":101,"serial":"STB001","stb_id":"11"}"""
        // URL_SAFE with NO_PADDING and NO_WRAP gives base64url text with no '=' and no line
        // breaks, the form of a dot-separated token segment.
        val payload = Base64.encodeToString(claims.toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
        // Stored as "Bearer <fixed first part>.<claims>." with an empty last segment.
        PreferenceUtils.putString(ApplicationProvider.getApplicationContext(), "access_token", "Bearer e30.$payload.")
    }

    @After
    fun close() {
        if (::controller.isInitialized) controller.pause().stop().destroy()
        NetworkSession.close()
        WindowRecomposerPolicy.setFactory(WindowRecomposerFactory.LifecycleAware)
    }

    /**
     * The last callback records what the screen reports as bought. The wait is on the package
     * row's ▼ label, the first text the tests rely on.
     */
    private fun showScreen() = show("▼  Cine Plus Basic") { catalogue ->
        PackageBuyScreen(model, catalogue, {}, {}, { bought = it })
    }

    /** The DaltaLin section (with its playback-refusal dialog) in the catalogue's navigation graph; [enter] runs once on it. */
    private fun showInGraph(shown: String, enter: (CinePlusViewModel, NavHostController) -> Unit) {
        // Kept outside composition, so when the DaltaLin destination enters composition again
        // (after a buy returns to it), LaunchedEffect restarts but [enter] is not repeated.
        var entered = false
        show(shown) { catalogue ->
            val navController = rememberNavController()
            // Starting on DaltaLin makes "DaltaLin section" the screen that a completed buy must
            // return to.
            NavHost(navController, startDestination = Screen.DaltaLin.route) {
                composable(Screen.DaltaLin.route) {
                    BasicText("DaltaLin section")
                    // When the handler asks for a buy, it passes a value through to openPackageBuy
                    // with this test's model and navController.
                    DaltaLinPlaybackInitErrorHandler(catalogue) { openPackageBuy({}, model, navController, it) }
                    LaunchedEffect(Unit) {
                        // The flag is set only after enter returns.
                        if (!entered) enter(catalogue, navController).also { entered = true }
                    }
                }
                // Besides DaltaLin, this is the only source of destinations, so the package buy
                // screen that openPackageBuy reaches must come from here.
                sharedNavigationGraph(NavigationHolder(navController), catalogue, model, detail, HomeViewModel())
            }
        }
    }

    /** Sets [content] (given the catalogue's view model) on an activity and waits until [shown] shows. */
    private fun show(shown: String, content: @Composable (CinePlusViewModel) -> Unit) {
        val graph = NetworkSession.open()
        val app = ApplicationProvider.getApplicationContext<Application>()
        // App-scoped objects (app use case, DRM, watch history, data store, analytics, content
        // updater) come from the Hilt entry point; the rest come from the session graph.
        val own = EntryPoints.get(app, CinePlusEntryPoint::class.java)
        model = PackageBuyViewModel(
            graph.packageListUseCase(), graph.walletInfoUseCase(), graph.khaltiConfigUseCase(),
            graph.packageBuyUseCase(), graph.offerUseCase(), AppUseCase(app)
        )
        // Built directly, not through Hilt, so it uses the session graph's use cases. It is only
        // passed into [content], never kept in a field.
        val catalogue = CinePlusViewModel(
            own.appUseCase(), graph.btbnUseCase(), graph.fingerPrintUseCase(), graph.cinePlusCategoriesUseCase(),
            graph.cinePlusTopContentUseCase(), graph.cinePlusRecommendedContentUseCase(), graph.cinePlusContentTrailerUseCase(),
            graph.baseUrlUseCase(), graph.subscriberDetailUseCase(), graph.subscriberInfoUseCase(), graph.searchShowcaseUseCase(),
            graph.featuredBannerUseCase(), graph.configService(), own.drmService(), graph.drmTokenUseCase(), graph.mediaInfoUseCase(),
            graph.watermarkUseCase(), own.watchHistoryUseCase(), own.sportsWatchHistoryUseCase(), graph.filmStripUseCase(),
            own.stbLauncherConfig(), graph.wishlistUseCase(), own.dataStoreManager(), own.analyticsManager(), own.contentUpdater(),
            graph.bannerAdsUseCase(), graph.splashUseCase(), graph.cinePlusCategoryPositionsConfig()
        )
        // setup() takes the activity through create, start and resume before any content is set.
        controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        detail = DetailScreenViewModel(graph.cinePlusCategoryDetailUseCase(), own.watchHistoryUseCase(), graph.likeDislikeUseCase())
        controller.get().setContent { content(catalogue) }
        // The first texts may come before later loads land; the extra second of looper time lets
        // those settle before the test's first assertion.
        waitUntil { shown in texts() }
        idle(1000)
    }

    private fun texts(): List<String> {
        val out = mutableListOf<String>()
        fun collect(node: SemanticsNode) {
            // Only Text is collected, not content descriptions, depth first from the unmerged
            // tree, so each text keeps its own entry.
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
            node.children.forEach(::collect)
        }
        // The activity window comes first, then a showing dialog's. A whole-list comparison such
        // as listOf("DaltaLin section") therefore fails if any other text, or a dialog's text, is
        // present.
        for (root in listOfNotNull(controller.get().window.decorView, dialog()?.window?.decorView)) {
            drawn(root)
            roots(root).forEach { collect(it.semanticsOwner.unmergedRootSemanticsNode) }
        }
        return out
    }

    /** The dialog shown over the activity, if any. */
    private fun dialog() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** Clicks the shown dialog's button [label] (nothing in the dialog's window holds key focus here). */
    private fun click(label: String) {
        // The !! calls throw when no dialog is showing.
        clickText(dialog()!!.window!!.decorView, label)
        idle(300)
    }

    /** Runs the main looper for [millis]; state written outside a composition (a purchase's result) reaches it on each pass. */
    private fun idle(millis: Long) {
        // Pending snapshot changes are applied first, so the recompositions they trigger run
        // during the idleFor below.
        Snapshot.sendApplyNotifications()
        // This advances the looper's clock by [millis] and runs every task due in that span,
        // including delayed ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    }

    /** Runs the main looper and its clock (a purchase waits 1 s, then 5 s after a success) until [done], 15 s at most. */
    private fun waitUntil(done: () -> Boolean) {
        // 150 passes of 100 ms of looper time give 15 s. The 30 ms real sleep each pass gives work
        // on other threads time to finish.
        repeat(150) {
            // The check comes before idling, so a condition already met costs no time.
            if (done()) return
            idle(100)
            Thread.sleep(30)
        }
        // On timeout this fails and lists every text shown.
        assertTrue("not reached; shown: ${texts()}", done())
    }

    /**
     * Keys always go to the activity, never to a dialog, each as a down then an up, followed by
     * 300 ms of looper time.
     */
    private fun press(vararg keys: Int) = keys.forEach { key ->
        controller.get().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, key))
        controller.get().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, key))
        idle(300)
    }

    @Test
    fun aWalletBuyBeyondTheBalanceIsRefused() {
        showScreen()
        // The wallet does not cover 300: e-Payment is the method; Wallet is chosen by hand.
        assertTrue("▼  e-Payment" in texts())
        // Duration's choices open first; they close as Payment Method's open, and focus stays on Payment Method.
        press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)
        // Indented entries such as "    3 months" appear only once a dropdown's choices are open.
        waitUntil { "    3 months" in texts() }
        press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)
        // A ✓ on e-Payment shows that the Payment Method choices are open with it selected.
        waitUntil { "✓  e-Payment" in texts() }
        press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)
        // The method label now reads Wallet, chosen by hand over the default.
        waitUntil { "▼  Wallet" in texts() }
        press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)
        // The refusal is read from the latest toast.
        waitUntil { ShadowToast.getTextOfLatestToast() == "Insufficient wallet balance" }
        // No purchase was reported, and the balance is still 100.0 to within 0.001.
        assertNull(bought)
        assertEquals(100.0, model.walletModelState.value!!.balance!!, 0.001)
    }

    /**
     * In the DaltaLin section the play of a sports item is refused (402): its dialog opens the sports package's buy;
     * a credited wallet buy reaches the success screen, then the section again.
     */
    @Test
    fun aCreditedWalletBuyReachesTheSuccessScreenAndReturns() {
        // Credited before anything loads, so the balance the buy screen reads covers Sports Pass's
        // 450.
        Backend.creditWallet(900.0)
        showInGraph("Haven\u2019t Subscribed Yet?") { catalogue, _ ->
            val sports = ProviderInfo(2, "sports", LogoInfo(null, 64, 64))
            // The media item, with its "sports" provider, is set before its info is fetched, and
            // the refusal dialog belongs to this item.
            catalogue.setMediaItem(MediaItem(12, "Cricket League", "cricket-league", "cricket-semi", "Semi Final", "", "", sports, "", type = "vod", childrenEpisodeIndex = "", rated = null))
            // fetchMediaInfo suspends, so it is launched on the catalogue's scope; the refusal it
            // meets brings up "Haven’t Subscribed Yet?".
            catalogue.viewModelScope.launch { catalogue.fetchMediaInfo("cricket-semi", {}, {}) }
        }
        // Yes makes the handler call openPackageBuy, which shows the sports package.
        click("Yes")
        waitUntil { "▼  Sports Pass" in texts() }
        // The balance covers the sale: Wallet is chosen for it.
        assertTrue("▼  Wallet" in texts())
        press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)
        // The success text confirms that the wallet buy went through.
        waitUntil { "Sports Pass has been subscribed successfully." in texts() }
        idle(500)
        // CENTER on the success screen goes back, which must leave the DaltaLin section's text as
        // the only one shown.
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        waitUntil { texts() == listOf("DaltaLin section") }
    }

    /** An e-payment hands the sale to the payment screen; the stand-in leaves it unpaid, so the buy screen shows it cancelled. */
    @Test
    fun anUnpaidEPaymentReturnsCancelledToTheBuyScreen() {
        // No refused play here: [enter] opens the buy screen directly, with an empty string as the
        // handler's value.
        showInGraph("▼  Cine Plus Basic") { _, navController -> openPackageBuy({}, model, navController, "") }
        press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)
        // The store item is set once the keys start the e-payment; !! fails if none was selected.
        val sale = model.selectedStoreItemState.value!!.selectedPackageItem
        // The gateway is e-Payment, the default when the 100 wallet does not cover 300, and the
        // server gives the sale id "501".
        assertEquals("epayment" to "501", sale.paymentGateWay to sale.packageSaleId)
        // The sale carries 300.0, the price of Cine Plus Basic's month.
        assertEquals(300.0, sale.quantity, 0.001)
        // Both must hold: the cancellation toast, and the buy screen shown again.
        waitUntil { ShadowToast.getTextOfLatestToast() == "Payment Cancelled!" && "▼  Cine Plus Basic" in texts() }
    }

    /** A package with no plans (Cine Plus Basic here) still shows, and choosing another package from it takes that one's plan. */
    @Test
    fun aPackageWithNoPlansShowsAndLeadsToTheOthers() {
        // This replaces the packages route. Packages are kept when their service_id matches, and
        // also their provider_slug unless the request's slug is empty; an empty slug keeps every
        // package of the service.
        Backend.route("GET", ".*/packages") { r ->
            val shown = Backend.data("packages").asJsonArray.filter {
                val p = it.asJsonObject
                p["service_id"].asString == r.query("service_id") && r.query("provider_slug").let { s -> s.isEmpty() || s == p["provider_slug"].asString }
            }
            // The first kept package gets an empty package_for_sale, so it has no plans; first()
            // throws if nothing matched.
            shown.first().asJsonObject.add("package_for_sale", JsonArray())
            Backend.ok(JsonArray().apply { shown.forEach(::add) })
        }
        showScreen()
        // CENTER opens the package dropdown, whose choices show indented.
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        waitUntil { "    Sports Pass" in texts() }
        press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)
        // After the pick, the row shows Sports Pass and its plan shows "1 month", taken from that
        // package.
        waitUntil { "▼  Sports Pass" in texts() && "▼  1 month" in texts() }
    }
}
