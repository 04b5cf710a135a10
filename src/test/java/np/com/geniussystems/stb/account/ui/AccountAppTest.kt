package np.com.geniussystems.stb.account.ui

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.util.Base64
import android.os.Looper
import android.view.Choreographer
import android.view.KeyCharacterMap
import android.view.KeyEvent
import androidx.compose.runtime.MonotonicFrameClock
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.platform.WindowRecomposerFactory
import androidx.compose.ui.platform.WindowRecomposerPolicy
import androidx.compose.ui.platform.createLifecycleAwareWindowRecomposer
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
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
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import testing.clickText
import testing.drawn
import testing.roots
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine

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
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true)
    }

    private fun open(target: String): Activity {
        val intent = Intent(ApplicationProvider.getApplicationContext(), AccountActivity::class.java).putExtra("target", target)
        activity = Robolectric.buildActivity(AccountActivity::class.java, intent).setup().also { opened += it }.get()
        idle(100)
        return activity
    }

    /** The screen as it is drawn. */
    private fun screen(): Bitmap = drawn(activity.window.decorView)

    /** The Compose nodes that show a text (or only those inside the focused node), laid out as the screen would draw them. */
    private fun nodes(focusedOnly: Boolean = false): List<SemanticsNode> {
        val out = mutableListOf<SemanticsNode>()
        fun collect(node: SemanticsNode, counted: Boolean) {
            val inside = counted || node.config.getOrNull(SemanticsProperties.Focused) == true
            if (inside && node.config.getOrNull(SemanticsProperties.Text) != null) out += node
            node.children.forEach { collect(it, inside) }
        }
        screen()
        roots(activity.window.decorView).forEach { collect(it.semanticsOwner.unmergedRootSemanticsNode, !focusedOnly) }
        return out
    }

    /**
     * As on a box: no touch screen (a button takes focus) and frames at the display's pace (else any idle would run the
     * payment screen's loader frame after frame, each moving the clock on, to the end of its wait).
     */
    private fun onABox() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
        ShadowChoreographer.setPaused(true)
    }

    /**
     * Lets [millis] pass a frame at a time, the Compose views laid out at each frame's end as a device's drawing does
     * (Robolectric draws nothing; a lazy list composes its rows as it is laid out), in real time too (the backend's answers).
     */
    private fun idle(millis: Long) = repeat((millis / ShadowChoreographer.getFrameDelay().toMillis()).toInt()) {
        shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay())
        roots(activity.window.decorView).forEach { it.measureAndLayoutForTest() }
        Thread.sleep(ShadowChoreographer.getFrameDelay().toMillis())
    }

    private fun texts(focusedOnly: Boolean = false) = nodes(focusedOnly).flatMap { n -> n.config[SemanticsProperties.Text].map { it.text } }

    private fun shown(text: String) = text in texts()

    /** Runs the main looper a frame at a time until the focused node shows [text], about 10 s at most. */
    private fun focusOn(text: String) {
        repeat(600) { if (text !in texts(focusedOnly = true)) idle(16) }
        assertTrue("$text not focused: ${texts(focusedOnly = true)}", text in texts(focusedOnly = true))
    }

    /** Runs the main looper (its clock too: the purchase waits a second) until [text] shows, about 10 s at most. */
    private fun waitFor(text: String) {
        repeat(100) {
            if (shown(text)) return
            idle(100)
            Thread.sleep(40)
        }
        assertTrue("$text not in ${texts()}", shown(text))
    }

    private fun press(vararg keys: Int) = keys.forEach { key ->
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, key))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, key))
        idle(300)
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
        idle(500)
        assertTrue("Living room" in texts(focusedOnly = true))
    }

    /** Moving through the drawer's sections stacks none of them: Back from one goes to the start screen, as from the first. */
    @Test
    fun theDrawersSectionsDoNotStackUpForBack() {
        onABox()
        open("my_info")
        waitFor("Demo Viewer")
        press(KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_UP)
        focusOn("My Info")
        idle(2000)
        // Back until My Info goes (the drawer's focus may take a press first): the start screen shows, not the
        // Purchase History focused before.
        repeat(3) {
            if (shown("Demo Viewer")) {
                press(KeyEvent.KEYCODE_BACK)
                idle(1000)
            }
        }
        assertTrue(shown("Loading your account…"))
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
        openEPayment()
        focusOn("Duration")
        assertTrue(shown("Proceed to Payment"))
    }

    /**
     * Cancel, pressed while the payment waits and the buy screen still fades out under it, returns to the buy screen's
     * choices, which keep the focus after the wait's time too.
     */
    @Test
    fun aCancelledEPaymentReturnsToTheBuyScreensChoices() {
        openEPayment()
        focusOn("Cancel")
        idle(500)
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        idle(2000)
        focusOn("Duration")
        assertTrue(shown("Proceed to Payment"))
    }

    /** Live TV Premium (5500): the buy screen's Proceed to Payment opens the e-payment. */
    private fun openEPayment() {
        onABox()
        open("packages")
        focusOn("Live TV")
        press(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER)
        waitFor("Proceed to Payment")
        idle(1000)
        press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)
    }

    /** After SAVE10 the coupon screen is drawn on its own: the buy screen's rows do not show through it. */
    @Test
    fun theCouponScreenCoversTheBuyScreen() {
        applySave10()
        val duration = nodes().first { n -> n.config[SemanticsProperties.Text].any { it.text == "Duration" } }.parent!!.boundsInWindow
        assertEquals(android.graphics.Color.BLACK, screen().getPixel(duration.right.toInt() - 8, duration.center.y.toInt()))
    }

    /** The coupon screen's Proceed by e-payment shows the payment screen; its unpaid end returns to the buy screen's choices. */
    @Test
    fun aCouponPaidByEPaymentShowsThePaymentScreen() {
        applySave10()
        focusOn("Payment Method")
        press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)
        focusOn("Cancel")
        assertTrue(shown("Amount: NRs. 495"))
        focusOn("Duration")
        assertTrue(shown("Apply Coupon"))
    }

    /** The coupon screen's Cancel returns to the buy screen's choices, which keep the focus (the drawer does not take it). */
    @Test
    fun aCancelledCouponReturnsToTheBuyScreensChoices() {
        applySave10()
        focusOn("Payment Method")
        press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN)
        focusOn("Cancel")
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        idle(1000)
        focusOn("Duration")
        assertTrue(shown("Apply Coupon") && !shown("Payable Amount"))
    }

    /** Live TV (550): Apply Coupon, SAVE10 typed into the coupon dialog, Apply. */
    private fun applySave10() {
        onABox()
        open("packages")
        focusOn("Live TV")
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        waitFor("Apply Coupon")
        idle(1000)
        press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN)
        focusOn("Apply Coupon")
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        val dialog = ShadowDialog.getLatestDialog()
        KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents("SAVE10".toCharArray()).forEach { dialog.dispatchKeyEvent(it) }
        clickText(dialog.window!!.decorView, "Apply")
        waitFor("Payable Amount")
    }

    /** On the buy screen the wallet is chosen; Proceed to Payment buys and the success screen shows. */
    private fun buyWithTheWallet() {
        waitFor("Proceed to Payment")
        assertTrue(shown("▼  Wallet"))
        // Focus starts on Duration once the rows are laid out; Payment Method, then Proceed to Payment.
        idle(1000)
        press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)
        waitFor("Package subscribed successfully.")
    }
}
