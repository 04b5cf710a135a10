/*
 * Checks that TVMainActivityViewModel fetches the screen-idle setting from the local test backend
 * and exposes it through getScreenIdleSetting. Setup starts the backend, points backend.url at it
 * and gives AppConfigHolder the application.
 */
package np.com.androidtv.main

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import backend.Backend
import config.AppConfigHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.idleUntil

@RunWith(RobolectricTestRunner::class)
class TVMainActivityViewModelTest {
    private val application = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun start() {
        Backend.start()
        System.setProperty("backend.url", Backend.url())
        AppConfigHolder.context = application
    }

    @After
    fun stop() {
        System.clearProperty("backend.url")
        Backend.stop()
    }

    /** The home asks the server for the screen-saver setting (idle time and banner time). */
    @Test
    fun screenIdleSettingComesFromTheServer() {
        val viewModel = TVMainActivityViewModel(application)
        // The fetch completes later, so the live value is polled until it is set.
        viewModel.fetchScreenIdleSetting()
        assertTrue(idleUntil { viewModel.getScreenIdleSetting().value != null })
        // The value is a list. Its first entry holds an idle time of 600000 ms, which is ten
        // minutes, and a banner time of 10.
        val setting = viewModel.getScreenIdleSetting().value!![0]
        assertEquals(600000L, setting.idleTimeMillisecond)
        assertEquals(10L, setting.bannerSliderTime)
    }
}
