package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.main

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.util.Base64
import android.view.Choreographer
import android.view.KeyEvent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.MonotonicFrameClock
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.platform.WindowRecomposerFactory
import androidx.compose.ui.platform.WindowRecomposerPolicy
import androidx.compose.ui.platform.createLifecycleAwareWindowRecomposer
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import backend.Backend
import com.jaldarix.contentProvider.db.program.ProgramRepository
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import media.MediaServer
import np.com.geniussystems.android.stb.nettvprime.data.model.my_list.MyListModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.search.SearchScreen
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.CinePlusViewModel
import np.com.geniussystems.library.client_sdk_android.utils.PreferenceUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import testing.clickText
import testing.drawn
import testing.roots

/** The catalogue as its host starts it, and its plays: the signed-in demo subscriber against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
@OptIn(InternalComposeUiApi::class, ExperimentalComposeUiApi::class)
class CinePlusActivityTest {
    private lateinit var opened: ActivityController<CinePlusActivity>
    private lateinit var media: MediaServer

    /** Each test's windows recompose on this test's choreographer (see AccountAppTest). */
    private object FrameClock : MonotonicFrameClock {
        override suspend fun <R> withFrameNanos(onFrame: (Long) -> R): R = suspendCancellableCoroutine { c ->
            val choreographer = Choreographer.getInstance()
            val callback = Choreographer.FrameCallback { c.resumeWith(runCatching { onFrame(it) }) }
            choreographer.postFrameCallback(callback)
            c.invokeOnCancellation { choreographer.removeFrameCallback(callback) }
        }
    }

    @Before
    fun signIn() {
        WindowRecomposerPolicy.setFactory { it.createLifecycleAwareWindowRecomposer(Dispatchers.Main + FrameClock) }
        Backend.start()
        System.setProperty("backend.url", Backend.url())
        media = MediaServer.start()
        System.setProperty("media.url", media.url())
        val claims = """{"user_id":7,"username":"demo","reseller_id":1,"subscriber_id":101,"serial":"STB001","stb_id":"11"}"""
        val payload = Base64.encodeToString(claims.toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
        PreferenceUtils.putString(ApplicationProvider.getApplicationContext(), "access_token", "Bearer e30.$payload.")
        // A box has no touch screen: its window is not in touch mode.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
        opened = Robolectric.buildActivity(CinePlusActivity::class.java).setup()
    }

    @After
    fun stop() {
        dialog()?.dismiss()
        if (!opened.get().isDestroyed) opened.pause().stop().destroy()
        media.stop()
        Backend.stop()
        WindowRecomposerPolicy.setFactory(WindowRecomposerFactory.LifecycleAware)
    }

    private fun catalogue() = ViewModelProvider(opened.get())[CinePlusViewModel::class.java]

    /** The shown dialog, if any: keys go to its window, as on a box. */
    private fun dialog() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** The semantics nodes of the activity's window and of a shown dialog's. */
    private fun nodes(): List<SemanticsNode> {
        val out = mutableListOf<SemanticsNode>()
        fun collect(node: SemanticsNode) { out += node; node.children.forEach(::collect) }
        for (root in listOfNotNull(opened.get().window.decorView, dialog()?.window?.decorView)) {
            if (root.width > 0) drawn(root)
            roots(root).forEach { collect(it.semanticsOwner.unmergedRootSemanticsNode) }
        }
        return out
    }

    private fun texts(node: SemanticsNode) =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    private fun shown(): List<String> = nodes().flatMap(::texts)

    /** Runs the main looper [steps] × 100 ms, the Compose windows laid out after each (as host.Start does at a frame's end). */
    private fun idle(steps: Int) = repeat(steps) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        listOfNotNull(opened.get().window.decorView, dialog()?.window?.decorView).flatMap(::roots).forEach { it.measureAndLayoutForTest() }
        Thread.sleep(20)
    }

    private fun waitFor(text: String) = waitUntil("$text shown") { text in shown() }

    private fun waitUntil(what: String, done: () -> Boolean) {
        repeat(200) {
            if (done()) return
            idle(1)
        }
        assertTrue("$what; shown: ${shown()}", done())
    }

    /** Remote keys, down and up, each given time for the screen to follow; to the dialog's window while one shows. */
    private fun press(vararg codes: Int) = codes.forEach { code ->
        val window = dialog()?.window ?: opened.get().window
        window.decorView.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        window.decorView.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
        idle(5)
    }

    /** The drawer's entry [downs] below Home, chosen from a box with nothing focused yet. */
    private fun chooseInDrawer(downs: Int) {
        idle(10)
        opened.get().window.decorView.restoreDefaultFocus()
        repeat(downs) { press(KeyEvent.KEYCODE_DPAD_DOWN) }
        press(KeyEvent.KEYCODE_DPAD_CENTER)
    }

    /** The texts and descriptions in the focused node. */
    private fun focused(): List<String> {
        fun all(n: SemanticsNode): List<String> = texts(n) + n.children.flatMap(::all)
        return nodes().filter { it.config.getOrNull(SemanticsProperties.Focused) == true }.flatMap(::all)
    }

    /** Presses [code] until the focused node shows [text] (at most [times] presses). */
    private fun pressUntilFocused(code: Int, text: String, times: Int = 5) {
        repeat(times) { if (text !in focused()) press(code) }
        assertTrue("$text not focused: ${focused()}", text in focused())
    }

    /** Clicks the shown dialog's button [label]. */
    private fun click(label: String) {
        clickText(dialog()!!.window!!.decorView, label)
        idle(5)
    }

    /** From the home rows: [title] along the first row (below the featured banner's Watch Now), its detail, then Play. */
    private fun playFromHome(title: String) {
        waitFor("Popular Movies")
        idle(10)
        opened.get().window.decorView.restoreDefaultFocus()
        pressUntilFocused(KeyEvent.KEYCODE_DPAD_RIGHT, "Watch Now")
        pressUntilFocused(KeyEvent.KEYCODE_DPAD_DOWN, "Mountain Road")
        pressUntilFocused(KeyEvent.KEYCODE_DPAD_RIGHT, title)
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        waitUntil("$title's detail") { "Play" in focused() }
        press(KeyEvent.KEYCODE_DPAD_CENTER)
    }

    /** The detail's Like button shows the title's rating: liked, it differs from unliked, focused (each ENTER) and not. */
    @Test
    fun theLikeButtonShowsTheRating() {
        waitFor("Popular Movies")
        idle(10)
        opened.get().window.decorView.restoreDefaultFocus()
        pressUntilFocused(KeyEvent.KEYCODE_DPAD_RIGHT, "Watch Now")
        pressUntilFocused(KeyEvent.KEYCODE_DPAD_DOWN, "Mountain Road")
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        waitUntil("Mountain Road's detail") { "Play" in focused() }
        fun button(): Bitmap {
            val root = opened.get().window.decorView
            val at = nodes().first { "Sample Image" in texts(it) }.boundsInWindow
            val all = drawn(root)
            return Bitmap.createBitmap(all, at.left.toInt(), at.top.toInt(), at.width.toInt(), at.height.toInt())
        }
        val unliked = button()
        pressUntilFocused(KeyEvent.KEYCODE_DPAD_LEFT, "View More")
        pressUntilFocused(KeyEvent.KEYCODE_DPAD_RIGHT, "Sample Image")
        /** ENTER on the Like button (which takes one rating in 500 ms of the wall clock), until the button shows another picture. */
        fun rate() {
            val before = button()
            Thread.sleep(500)
            press(KeyEvent.KEYCODE_DPAD_CENTER)
            waitUntil("the rating shown") { !before.sameAs(button()) }
        }
        repeat(3) { rate() }
        pressUntilFocused(KeyEvent.KEYCODE_DPAD_LEFT, "View More")
        assertFalse(unliked.sameAs(button()))
    }

    @Test
    fun theDrawersProfileShowsTheSubscription() {
        waitFor("Popular Movies")
        chooseInDrawer(5)
        waitFor("Package")
        assertTrue(shown().containsAll(listOf("Cine Plus Basic", "30 Days", "15 Jan 2027")))
    }

    @Test
    fun openingMoviesLeavesFocusOnItsDrawerEntry() {
        waitFor("Popular Movies")
        chooseInDrawer(1)
        // Movies loads and hands focus to the drawer.
        idle(40)
        val focused = nodes().filter { it.config.getOrNull(SemanticsProperties.Focused) == true }
        assertEquals(listOf("Movies"), focused.flatMap { n -> n.children.flatMap { c -> c.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } } })
    }

    @Test
    fun myListShowsTheTitlesSavedOnTheServer() {
        waitFor("Popular Movies")
        catalogue().addToMyList(MyListModel("102", "City Lights", null, null, "city-lights", "movie", null, null, null)) { }
        chooseInDrawer(4)
        repeat(100) {
            if ("Popular Movies" !in shown() && "City Lights" in shown()) return@repeat
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        assertFalse("Popular Movies" in shown())
        assertTrue("City Lights" in shown())
        assertFalse("Mountain Road" in shown())
    }

    @Test
    fun theSplashGivesWayToTheDrawerAndTheHomeRows() {
        waitFor("Popular Movies")
        assertTrue(shown().containsAll(listOf("Search", "Home", "Movies", "Shows", "My List", "Mountain Road", "New Releases")))
    }

    /** The preview program that the catalogue's sync wrote for the box's home opens, as the home opens it, its title's detail. */
    @Test
    fun aProgramLinkOpensItsTitlesDetailAfterTheSplash() {
        val programs = ProgramRepository(ApplicationProvider.getApplicationContext())
        var link: String? = null
        waitUntil("Mountain Road's program written") {
            link = runBlocking(Dispatchers.IO) { programs.getAll() }.orEmpty().firstOrNull { it.programName == "Mountain Road" }?.intentUri
            link != null
        }
        opened.pause().stop().destroy()
        val view = Intent(Intent.ACTION_VIEW, Uri.parse(link))
        assertEquals(CinePlusActivity::class.java.name, opened.get().packageManager.resolveActivity(view, 0)!!.activityInfo.name)
        opened = Robolectric.buildActivity(CinePlusActivity::class.java, view).setup()
        waitFor("Add to My List")
        assertTrue(shown().containsAll(listOf("Mountain Road", "A long drive home.", "Play")))
    }

    @Test
    fun searchFindsTheTitlesNamingThreeTypedCharacters() {
        waitFor("Popular Movies")
        (opened.get() as ComponentActivity).setContent {
            SearchScreen({}, {}, hiltViewModel(), hiltViewModel(), hiltViewModel())
        }
        waitFor("Trending Searches")
        val field = nodes().first { it.config.getOrNull(SemanticsActions.SetText) != null }
        field.config[SemanticsActions.SetText].action!!(AnnotatedString("mou"))
        waitFor("Search Results")
        assertTrue("Mountain Road" in shown())
        assertFalse("City Lights" in shown())
    }

    /**
     * A catalogue title whose provider's package the subscriber lacks (Last Train: sports) is refused at Play (402):
     * back on its detail, the subscription is offered and Yes opens that package's buy; no dialog is left pending.
     */
    @Test
    fun aRefusedPlayOffersTheProvidersPackage() {
        playFromHome("Last Train")
        waitFor("Haven\u2019t Subscribed Yet?")
        click("Yes")
        waitFor("▼  Sports Pass")
        assertFalse(catalogue().dialogVisible.value)
    }

    /** In the player, an episode picked in the playlist panel plays. */
    @Test
    fun anEpisodePickedInThePlaylistPlays() {
        waitFor("Popular Movies")
        chooseInDrawer(2)
        waitFor("Valley House")
        pressUntilFocused(KeyEvent.KEYCODE_DPAD_RIGHT, "Watch Now")
        pressUntilFocused(KeyEvent.KEYCODE_DPAD_DOWN, "Valley House")
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        waitUntil("Valley House's detail") { "Play" in focused() }
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        waitFor("S01: E01 • Episode 1")
        pressUntilFocused(KeyEvent.KEYCODE_DPAD_UP, "media play/pause")
        pressUntilFocused(KeyEvent.KEYCODE_DPAD_RIGHT, "media list")
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        waitFor("Arrival")
        press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)
        // The loader, then the picked episode playing.
        waitUntil("the episode playing") { "S01: E01 • Episode 1" in shown() && "Arrival" !in shown() }
        assertEquals("valley-house-s1e1", catalogue().mediaItem.value?.slug)
    }

    /** The player takes the whole screen (the drawer is drawn with no width) and LEFT from its first button stays in it. */
    @Test
    fun thePlayerTakesTheWholeScreenAndKeepsTheKeys() {
        playFromHome("Mountain Road")
        waitFor("media play/pause")
        pressUntilFocused(KeyEvent.KEYCODE_DPAD_UP, "media play/pause")
        val drawerEntry = nodes().first { "Home" in texts(it) }
        assertEquals(0f, drawerEntry.boundsInRoot.width)
        pressUntilFocused(KeyEvent.KEYCODE_DPAD_LEFT, "media back 10 sec", 2)
        press(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_LEFT)
        assertTrue(focused().toString(), "media back 10 sec" in focused())
    }

    /** The home's featured banner draws its title and text over the picture. */
    @Test
    fun theFeaturedBannerShowsItsTitleAndText() {
        waitFor("Popular Movies")
        waitFor("A long drive home.")
    }

    /** Paused, once the controls hid: ENTER brings them up on play/pause, and ENTER there plays on. */
    @Test
    fun aPausedTitleResumesByEnterAfterItsControlsHid() {
        playFromHome("Mountain Road")
        waitFor("media play/pause")
        pressUntilFocused(KeyEvent.KEYCODE_DPAD_UP, "media play/pause")
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        waitUntil("the controls hidden") { "media play/pause" !in shown() }
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        waitUntil("play/pause focused") { focused() == listOf("media play/pause") }
        fun position() = shown().firstOrNull { Regex("\\d\\d:\\d\\d").matches(it) }
        val paused = position()
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        waitUntil("playing on from $paused") { position().let { it != null && it != paused } }
    }
}
