/*
 * Runs TVMainActivity against the local test backend and checks its session routing, rows, section
 * customisation, banners, exit, lock, logout, subscription restart, update check and weather.
 * Setup starts the backend, points backend.url and AppConfigHolder at it, logs in over HTTP and
 * stores the Bearer access token. Each test therefore starts with a session unless it overwrites
 * the token. Most tests build the activity with Robolectric and poll through idleUntil until the
 * views that the backend fills appear.
 */
package np.com.androidtv.main

import android.app.Application
import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.os.Looper
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.CompoundButton
import androidx.leanback.widget.VerticalGridView
import androidx.recyclerview.widget.RecyclerView
import np.com.geniussystems.android.mobile.iptv.defaultlauncher.CustomizeChannelActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import backend.Backend
import com.brimevo.appUpdate.AppInstallActivity
import config.AppConfigHolder
import np.com.androidtv.ui.livetv.LiveTV
import np.com.androidtv.ui.update.NewDesignFragment
import np.com.androidtv.ui.update.UserExitActionActivity
import np.com.geniussystems.android.mobile.iptv.R
import np.com.geniussystems.android.mobile.iptv.ui.activities.splash.SplashActivity
import np.com.geniussystems.lib.systemstats.utils.LockScreen
import np.com.geniussystems.library.client_sdk_android.utils.PreferenceUtils
import com.google.gson.JsonParser
import java.io.File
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
import org.robolectric.annotation.Config
import subscriptionstate.SubscriptionRepo
import testing.idleUntil

@RunWith(RobolectricTestRunner::class)
class TVMainActivityTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun start() {
        Backend.start()
        System.setProperty("backend.url", Backend.url())
        AppConfigHolder.context = app
        // The login is posted straight to the backend's api/v1/login rather than through the app,
        // and access_token is read from the JSON reply.
        val c = java.net.URL(Backend.url() + "api/v1/login").openConnection() as java.net.HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        c.outputStream.write("""{"username":"demo","password":"demo123","device_id":"test"}""".toByteArray())
        val token = com.google.gson.JsonParser.parseReader(c.inputStream.reader()).asJsonObject.get("access_token").asString
        PreferenceUtils.putString(app, "access_token", "Bearer $token")
    }

    @After
    fun stop() {
        System.clearProperty("backend.url")
        Backend.stop()
    }

    /** Started with no session, the home hands over to the splash at once. */
    @Test
    fun invalidSessionGoesToSplash() {
        // The literal string null stands for no session and overwrites the token from setup.
        PreferenceUtils.putString(app, "access_token", "null")
        val home = Robolectric.buildActivity(TVMainActivity::class.java).setup().get()
        assertEquals(SplashActivity::class.java.name, shadowOf(home).nextStartedActivity.component?.className)
        assertTrue(home.isFinishing)
    }

    /** The home lists the server's channels as its Live TV section; choosing the second opens live TV on it. */
    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
    fun homeRowsOpenLiveTv() {
        val home = Robolectric.buildActivity(TVMainActivity::class.java).setup().get()
        val grid = home.requireViewById<VerticalGridView>(R.id.verticalGrid)
        // Row 0 of the grid holds the section title at child 0 and its card row at child 1. The
        // lambda looks them up afresh on each poll because the grid fills later.
        val cards = { ((grid.getChildAt(0) as? ViewGroup)?.getChildAt(1) as? ViewGroup) }
        // Four cards are expected: the channel cards plus the customisation tile at the end, at
        // index 3.
        assertTrue(idleUntil { ((grid.getChildAt(0) as? ViewGroup)?.getChildAt(0) as? TextView)?.text == "Live TV" && cards()?.childCount == 4 })
        cards()!!.getChildAt(1).performClick()
        val started = shadowOf(home).nextStartedActivity
        assertEquals(LiveTV::class.java.name, started.component?.className)
        // The second card, at index 1, carries channel id 102 in the channel_id extra.
        assertEquals(102, started.getIntExtra("channel_id", 0))
    }

    /** The Live TV section's last tile opens the channel customisation, whose list shows the home's section switched on. */
    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
    fun customisationTileOpensChannelCustomisation() {
        val home = Robolectric.buildActivity(TVMainActivity::class.java).setup().get()
        val grid = home.requireViewById<VerticalGridView>(R.id.verticalGrid)
        val cards = { ((grid.getChildAt(0) as? ViewGroup)?.getChildAt(1) as? ViewGroup) }
        assertTrue(idleUntil { cards()?.childCount == 4 })
        cards()!!.getChildAt(3).performClick()
        var started: Intent? = null
        // The started activity is polled for, because the tile's activity starts after the click
        // has returned.
        assertTrue(idleUntil { started = shadowOf(home).nextStartedActivity; started != null })
        assertEquals(CustomizeChannelActivity::class.java.name, started!!.component?.className)

        // The captured intent is passed on, so the customisation screen starts exactly as the home
        // started it.
        val customise = Robolectric.buildActivity(CustomizeChannelActivity::class.java, started).setup().get()
        val row = { customise.requireViewById<RecyclerView>(R.id.channelList).getChildAt(0) }
        assertTrue(idleUntil { row() != null })
        // The first row names the home's own section by the app's name, and its switch is on.
        assertEquals(home.getString(R.string.app_name), row()!!.requireViewById<TextView>(R.id.textTitle).text.toString())
        assertTrue(row()!!.requireViewById<CompoundButton>(R.id.switchStatus).isChecked)
    }

    /** Switched off in the customisation, the Live TV section leaves the home and its tile stays; switched on, it is back. */
    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
    fun homeFollowsTheSectionSwitch() {
        val home = Robolectric.buildActivity(TVMainActivity::class.java).setup().get()
        val grid = home.requireViewById<VerticalGridView>(R.id.verticalGrid)
        val title = { ((grid.getChildAt(0) as? ViewGroup)?.getChildAt(0) as? TextView)?.text?.toString() }
        val cards = { ((grid.getChildAt(0) as? ViewGroup)?.getChildAt(1) as? ViewGroup)?.childCount }
        assertTrue(idleUntil { title() == "Live TV" && cards() == 4 })
        val customise = Robolectric.buildActivity(CustomizeChannelActivity::class.java).setup().get()
        val row = { customise.requireViewById<RecyclerView>(R.id.channelList).getChildAt(0) }
        assertTrue(idleUntil { row() != null })
        // A click on the row flips its switch. When it is off, the section title is empty and only
        // the customisation tile, one card, is left.
        row()!!.performClick()
        assertTrue(idleUntil { title() == "" && cards() == 1 })
        row()!!.performClick()
        assertTrue(idleUntil { title() == "Live TV" && cards() == 4 })
    }

    /** The video banner (the third) plays without controls: focus stays on the banners, so RIGHT goes on from it. */
    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
    fun videoBannerLeavesFocusOnTheBanners() {
        // Leaving touch mode lets views take focus from keys, as with a remote.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
        val home = Robolectric.buildActivity(TVMainActivity::class.java).setup().get()
        val slider = home.requireViewById<View>(R.id.slider)
        val banners = home.supportFragmentManager.findFragmentById(R.id.content_container_movies) as NewDesignFragment
        // requestFocus is retried inside the poll because the slider takes focus only once the
        // three banners are there.
        assertTrue(idleUntil { banners.adsList?.size == 3 && slider.requestFocus() })
        // Two RIGHT presses from the first banner reach the third, which is the video banner.
        repeat(2) { home.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)) }
        assertTrue(idleUntil { home.requireViewById<View>(R.id.player).isShown })
        assertTrue(slider.hasFocus())
    }

    /** The server's second watermark picture, the promotion, shows in a place of its own, clear of the watermark. */
    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
    fun homeShowsThePromotionBesideTheWatermark() {
        val home = Robolectric.buildActivity(TVMainActivity::class.java).setup().get()
        val promotion = home.requireViewById<ImageView>(R.id.ivPromotion)
        val watermark = home.requireViewById<ImageView>(R.id.ivWaterMark)
        // Widths above zero show that both images are laid out, so their edges can be compared.
        assertTrue(idleUntil { promotion.isShown && promotion.width > 0 && watermark.width > 0 })
        // A promotion whose left edge is at or past the watermark's right edge does not overlap it
        // horizontally.
        assertTrue(promotion.left >= watermark.right)
    }

    /** BACK on the home's first section asks whether to leave (the exit screen, for its result). */
    @Test
    fun backOnFirstSectionAsksToExit() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
        val home = Robolectric.buildActivity(TVMainActivity::class.java).setup().get()
        // BACK counts as pressed on the first section only once the grid holds focus.
        assertTrue(idleUntil { home.requireViewById<VerticalGridView>(R.id.verticalGrid).hasFocus() })
        home.onBackPressed()
        val started = shadowOf(home).nextStartedActivityForResult
        assertEquals(UserExitActionActivity::class.java.name, started.intent.component?.className)
        assertEquals(104, started.requestCode)
    }

    /** A box the provider has locked shows the lock screen once the home has started. */
    @Test
    fun lockedBoxShowsLockScreen() {
        // commit, not apply, writes the lock flag synchronously, before the home is built.
        app.getSharedPreferences("lock_preferences", Context.MODE_PRIVATE).edit().putBoolean("is_locked", true).commit()
        val home = Robolectric.buildActivity(TVMainActivity::class.java).setup().get()
        var started: Intent? = null
        assertTrue(idleUntil { started = shadowOf(home).nextStartedActivity; started?.component?.className == LockScreen::class.java.name })
    }

    /** The server's logout broadcast clears the stored session and returns to the splash. */
    @Test
    fun logoutClearsTheSession() {
        val home = Robolectric.buildActivity(TVMainActivity::class.java).setup().get()
        // The logout arrives as a local broadcast on the logout_intent action.
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("logout_intent"))
        assertTrue(idleUntil { home.isFinishing })
        // The token goes back to the string null, the same value that the first test uses for no
        // session.
        assertEquals("null", PreferenceUtils.getString(app, "access_token", ""))
    }

    /** After a purchase (the restart flag) the home restarts the app once the server reports the subscription expired. */
    @Test
    fun expiredSubscriptionRestartsAfterPurchase() {
        // The stub backend's data file is read relative to the working directory and marked
        // expired with is_expiry 1. It is then written to a temp file, which backend.data points
        // the restarted backend at.
        val data = JsonParser.parseString(File("../stubs/backend/backend-data.json").readText()).asJsonObject
        data.getAsJsonObject("subscription_info").addProperty("is_expiry", 1)
        val file = File.createTempFile("backend-data", ".json")
        file.writeText(data.toString())
        Backend.stop()
        System.setProperty("backend.data", file.path)
        try {
            // The backend starts again with the new data, and backend.url is set afresh to its
            // address.
            Backend.start()
            System.setProperty("backend.url", Backend.url())
            // Clearing the shared subscription value makes the wait below see the value that this
            // home loads, not one left by an earlier test.
            SubscriptionRepo.getSubscriptionLiveData().value = null
            val controller = Robolectric.buildActivity(TVMainActivity::class.java).setup()
            assertTrue(idleUntil { SubscriptionRepo.getSubscriptionLiveData().value != null })
            // The restart flag is set only after the subscription has arrived. Pause then resume
            // makes the home act on it, so it finishes and starts the splash.
            Const.restartApp = true
            controller.pause().resume()
            assertTrue(controller.get().isFinishing)
            assertEquals(SplashActivity::class.java.name, shadowOf(controller.get()).nextStartedActivity.component?.className)
        } finally {
            // These are cleared in finally, so the changed data and the flag stay out of later
            // tests even when an assertion fails.
            System.clearProperty("backend.data")
            Const.restartApp = false
        }
    }

    /** The server's build 15 is not newer than this one: the home stays and no installer opens. */
    @Test
    fun updateNotNewerIsNotOffered() {
        val asked = java.util.concurrent.atomic.AtomicBoolean()
        // The app-update route is replaced. It answers with the stub's build entry for this app,
        // with its version code set to 15, and records that it was asked.
        Backend.route("GET", "/api/v1/app-update") {
            val build = Backend.data("sdk").asJsonObject.getAsJsonObject("app_updates")
                .getAsJsonObject("np.com.geniussystems.android.mobile.iptv")
            build.addProperty("app_v_code", 15)
            asked.set(true)
            Backend.ok(build)
        }
        val home = Robolectric.buildActivity(TVMainActivity::class.java).setup().get()
        assertTrue(idleUntil { asked.get() })
        // About a second of looper runs with short sleeps gives the home time to act on the reply
        // before the checks.
        repeat(100) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        assertFalse(home.isFinishing)
        // Every started activity is drained until none is left, so an installer started after
        // other activities is still found.
        val started = generateSequence { shadowOf(home).nextStartedActivity }.map { it.component?.className }.toList()
        assertFalse(AppInstallActivity::class.java.name in started)
    }

    /** The home's weather card shows the weather of the user's district (Kathmandu while none is stored). */
    @Test
    fun homeShowsTheDistrictWeather() {
        val home = Robolectric.buildActivity(TVMainActivity::class.java).setup().get()
        // The expected text is the app's own format string filled with Kathmandu, 18.5 and Clear,
        // the backend's weather for the default district.
        val expected = home.getString(R.string.home_weather, "Kathmandu", 18.5, "Clear")
        assertTrue(idleUntil { home.findViewById<TextView>(R.id.weatherCard)?.text?.toString() == expected })
    }
}
