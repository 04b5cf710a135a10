/*
 * Checks that RatvFeatureFlag.refresh reads its switch from the local Backend. Setup starts the
 * backend, points backend.url at it and gives AppConfigHolder the application context, all before
 * any refresh. The flag is polled with idleUntil because its new value shows only after idling.
 */
package app.livetv

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import backend.Backend
import config.AppConfigHolder
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.idleUntil

@RunWith(RobolectricTestRunner::class)
class RatvFeatureFlagTest {
    @Before
    fun start() {
        Backend.start()
        System.setProperty("backend.url", Backend.url())
        AppConfigHolder.context = ApplicationProvider.getApplicationContext<Application>()
    }

    @After
    fun stop() {
        System.clearProperty("backend.url")
        Backend.stop()
    }

    /** Live TV refreshes the RATV switch from the server's draribex config ("ratv": enable 1). */
    @Test
    fun refreshReadsTheServersRatvSwitch() {
        RatvFeatureFlag.refresh()
        assertTrue(idleUntil { RatvFeatureFlag.isEnabled() })
    }
}
