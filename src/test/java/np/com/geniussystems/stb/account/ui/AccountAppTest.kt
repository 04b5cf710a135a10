package np.com.geniussystems.stb.account.ui

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.util.Base64
import android.os.Looper
import android.view.Choreographer
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.MonotonicFrameClock
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.platform.WindowRecomposerFactory
import androidx.compose.ui.platform.WindowRecomposerPolicy
import androidx.compose.ui.platform.createLifecycleAwareWindowRecomposer
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import backend.Backend
import np.com.geniussystems.library.client_sdk_android.utils.PreferenceUtils
import np.com.geniussystems.stb.account.AccountActivity
import np.com.geniussystems.stb.account.utils.Const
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import java.time.Duration

/** The account app as its host starts it: the signed-in demo subscriber against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
@OptIn(InternalComposeUiApi::class, ExperimentalComposeUiApi::class)
class AccountAppTest {
    private lateinit var activity: Activity
    private val opened = mutableListOf<ActivityController<AccountActivity>>()

    /**
     * Compose's own main dispatcher keeps the frame clock of the first test that ran in this JVM;
     * each test's windows recompose on this test's choreographer instead.
     */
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
        val claims = """{"user_id":7,"username":"demo","reseller_id":1,"subscriber_id":101,"serial":"STB001","stb_id":"11"}"""
        val payload = Base64.encodeToString(claims.toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
        PreferenceUtils.putString(ApplicationProvider.getApplicationContext(), "access_token", "Bearer e30.$payload.")
        Const.restartApp = false
    }

    @After
    fun stopBackend() {
        // Closed, so that no composition of this test keeps asking for frames in the next one.
        opened.forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        Backend.stop()
        WindowRecomposerPolicy.setFactory(WindowRecomposerFactory.LifecycleAware)
    }

    private fun open(target: String): Activity {
        val intent = Intent(ApplicationProvider.getApplicationContext(), AccountActivity::class.java).putExtra("target", target)
        activity = Robolectric.buildActivity(AccountActivity::class.java, intent).setup().also { opened += it }.get()
        return activity
    }

    /** The texts the activity's Compose nodes show (or only those inside the focused node), laid out as the screen would draw them. */
    private fun texts(focusedOnly: Boolean = false): List<String> {
        val out = mutableListOf<String>()
        fun collect(node: SemanticsNode, counted: Boolean) {
            val inside = counted || node.config.getOrNull(SemanticsProperties.Focused) == true
            if (inside) node.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
            node.children.forEach { collect(it, inside) }
        }
        fun collect(view: View) {
            if (view is RootForTest) collect(view.semanticsOwner.unmergedRootSemanticsNode, !focusedOnly)
            if (view is ViewGroup) (0 until view.childCount).forEach { collect(view.getChildAt(it)) }
        }
        val root = activity.window.decorView
        root.draw(Canvas(Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)))
        collect(root)
        return out
    }

    private fun shown(text: String) = text in texts()

    /** Runs the main looper until the focused node shows [text], about 10 s at most. */
    private fun focusOn(text: String) {
        repeat(100) { if (text !in texts(focusedOnly = true)) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(40) } }
        assertTrue("$text not focused: ${texts(focusedOnly = true)}", text in texts(focusedOnly = true))
    }

    /** Runs the main looper (its clock too: the purchase waits a second) until [text] shows, about 10 s at most. */
    private fun waitFor(text: String) {
        repeat(100) {
            if (shown(text)) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(40)
        }
        assertTrue("$text not in ${texts()}", shown(text))
    }

    private fun press(vararg keys: Int) = keys.forEach { key ->
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, key))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, key))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
    }

    @Test
    fun packagesListsThePackagesByType() {
        open("packages")
        waitFor("Primary Package")
        assertTrue(shown("Live TV Premium"))
        assertTrue(shown("Value Added Package"))
        assertTrue(shown("Sports Add-on"))
    }

    @Test
    fun myInfoShowsTheSubscriber() {
        open("my_info")
        waitFor("Demo Viewer")
        assertTrue(shown("9800000001"))
    }

    @Test
    fun myStbShowsTheLinkedBox() {
        open("my_stb")
        waitFor("Living room")
        assertTrue(shown("Serial: STB001"))
        // Opened straight to my_stb, the first box holds the focus before any key.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertTrue("Living room" in texts(focusedOnly = true))
    }

    /** 5500 against the stand-in's wallet: e-payment is chosen, and this sale takes no coupon. */
    @Test
    fun aPackageBeyondTheWalletIsOfferedEPayment() {
        open("packages")
        focusOn("Live TV")
        press(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER)
        waitFor("Proceed to Payment")
        assertTrue(shown("▼  e-Payment"))
        assertFalse(shown("Apply Coupon"))
    }

    /**
     * Live TV (550) by wallet on a linked box with no package before: the success screen, the app
     * marked for restart, and the launcher told to reload the subscription; then the order in the
     * purchase history.
     */
    @Test
    fun aWalletBuyOnALinkedBoxReloadsTheSubscription() {
        Backend.creditWallet(900.0)
        open("packages")
        focusOn("Live TV")
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        buyWithTheWallet()
        assertTrue(Const.restartApp)
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        val sent = shadowOf(ApplicationProvider.getApplicationContext<Application>()).broadcastIntents
        assertEquals("np.com.geniussystems.intent.action.RELOAD_SUBSCRIPTION_INFO_ACTION", sent.last().action)
        assertTrue(activity.isFinishing)

        open("purchase_history")
        waitFor("550.0")
    }

    /**
     * A second buy (Sports Add-on, 150, from the 450 left) with an active package before: no reload
     * broadcast; the launcher starts again over a cleared task.
     */
    @Test
    fun aBuyWithAnActivePackageRestartsTheLauncher() {
        Backend.creditWallet(900.0)
        val app = ApplicationProvider.getApplicationContext<Application>()
        val launcher = ComponentName(app, "np.com.geniussystems.android.mobile.iptv.Launcher")
        shadowOf(app.packageManager).addActivityIfNotPresent(launcher)
        shadowOf(app.packageManager).addIntentFilterForActivity(
            launcher, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) }
        )
        open("packages")
        focusOn("Live TV")
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        buyWithTheWallet()

        open("packages")
        focusOn("Live TV")
        press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)
        buyWithTheWallet()
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        assertTrue(shadowOf(app).broadcastIntents.none { it.action == "np.com.geniussystems.intent.action.RELOAD_SUBSCRIPTION_INFO_ACTION" })
        val started = shadowOf(app).nextStartedActivity
        assertEquals(launcher.className, started.component?.className)
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertTrue(activity.isFinishing)
    }

    /** The first package takes the first focus; an unpaid e-payment gives it back to the buy screen's choices. */
    @Test
    fun anUnpaidEPaymentReturnsToTheBuyScreensChoices() {
        open("packages")
        focusOn("Live TV")
        press(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER)
        waitFor("Proceed to Payment")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)
        focusOn("Duration")
        assertTrue(shown("Proceed to Payment"))
    }

    /** On the buy screen the wallet is chosen; Proceed to Payment buys and the success screen shows. */
    private fun buyWithTheWallet() {
        waitFor("Proceed to Payment")
        assertTrue(shown("▼  Wallet"))
        // Focus starts on Duration once the rows are laid out; Payment Method, then Proceed to Payment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)
        waitFor("Package subscribed successfully.")
    }
}
