package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.main

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.util.Base64
import android.view.Choreographer
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.MonotonicFrameClock
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.node.RootForTest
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
import java.time.Duration
import kotlinx.coroutines.Dispatchers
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

/** The catalogue as its host starts it: the signed-in demo subscriber against the backend stand-in. */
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
        if (!opened.get().isDestroyed) opened.pause().stop().destroy()
        media.stop()
        Backend.stop()
        WindowRecomposerPolicy.setFactory(WindowRecomposerFactory.LifecycleAware)
    }

    private fun nodes(activity: Activity): List<SemanticsNode> {
        val out = mutableListOf<SemanticsNode>()
        fun collect(node: SemanticsNode) { out += node; node.children.forEach(::collect) }
        fun collect(view: View) {
            if (view is RootForTest) collect(view.semanticsOwner.unmergedRootSemanticsNode)
            if (view is ViewGroup) (0 until view.childCount).forEach { collect(view.getChildAt(it)) }
        }
        val root = activity.window.decorView
        root.draw(Canvas(Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)))
        collect(root)
        return out
    }

    /** The texts and image descriptions shown. */
    private fun shown(): List<String> = nodes(opened.get()).flatMap { n ->
        n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
    }

    private fun waitFor(text: String) {
        repeat(150) {
            if (text in shown()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        assertTrue("$text not in ${shown()}", text in shown())
    }

    /** A remote key, down and up, then time for the screen to follow. */
    private fun press(code: Int, times: Int = 1) = repeat(times) {
        opened.get().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        opened.get().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
        repeat(5) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) }
    }

    /** The drawer's entry [downs] below the selected one (Home), chosen from a box with nothing focused yet. */
    private fun chooseInDrawer(downs: Int) {
        // The drawer widens to show its labels first.
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) }
        // At the first arrow nothing holds focus, so the window gives its default view focus (as the platform's input stage does).
        opened.get().window.decorView.restoreDefaultFocus()
        press(KeyEvent.KEYCODE_DPAD_DOWN, downs)
        press(KeyEvent.KEYCODE_DPAD_CENTER)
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
        repeat(40) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) }
        val focused = nodes(opened.get()).filter { it.config.getOrNull(SemanticsProperties.Focused) == true }
        assertEquals(listOf("Movies"), focused.flatMap { n -> n.children.flatMap { c -> c.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } } })
    }

    @Test
    fun myListShowsTheTitlesSavedOnTheServer() {
        waitFor("Popular Movies")
        val catalogue = ViewModelProvider(opened.get())[CinePlusViewModel::class.java]
        catalogue.addToMyList(MyListModel("102", "City Lights", null, null, "city-lights", "movie", null, null, null)) { }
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

    @Test
    fun aProgramLinkOpensItsTitlesDetailAfterTheSplash() {
        opened.pause().stop().destroy()
        val link = Uri.parse("intent://media.example/program/movie/mountain-road?categoryName=Popular")
        opened = Robolectric.buildActivity(CinePlusActivity::class.java, Intent(Intent.ACTION_VIEW, link)).setup()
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
        val field = nodes(opened.get()).first { it.config.getOrNull(SemanticsActions.SetText) != null }
        field.config[SemanticsActions.SetText].action!!(AnnotatedString("mou"))
        waitFor("Search Results")
        assertTrue("Mountain Road" in shown())
        assertFalse("City Lights" in shown())
    }
}
