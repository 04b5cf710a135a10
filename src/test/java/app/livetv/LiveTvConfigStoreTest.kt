/*
 * Checks that LiveTvConfigStore keeps the last config it fetched and returns it when the backend
 * is gone. The backend.url system property points the store at the local Backend, and it is
 * cleared after each test along with stopping the backend.
 */
package app.livetv

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import backend.Backend
import java.util.concurrent.atomic.AtomicReference
import np.com.geniussystems.library.client_sdk_android.model.parseapi.ConfigData
import np.com.geniussystems.library.client_sdk_android.utils.TokenUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.idleUntil

@RunWith(RobolectricTestRunner::class)
class LiveTvConfigStoreTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @After
    fun stop() {
        System.clearProperty("backend.url")
        Backend.stop()
    }

    /**
     * The callback's value crosses threads through an AtomicReference. If no config ever arrives,
     * idleUntil returns false and assertTrue fails the test.
     */
    private fun fetch(): ConfigData {
        val result = AtomicReference<ConfigData>()
        LiveTvConfigStore.fetchConfig(context) { result.set(it) }
        assertTrue(idleUntil { result.get() != null })
        return result.get()
    }

    /** A fetched config is kept, and served when a later fetch fails. */
    @Test
    fun aFailedFetchServesTheLastFetchedConfig() {
        TokenUtils.init(context)
        Backend.start()
        System.setProperty("backend.url", Backend.url())
        assertEquals("5", fetch().recentChannelsLimit)
        // With the backend stopped the second fetch cannot reach the server, so the limit of 5
        // must come from the kept config.
        Backend.stop()
        assertEquals("5", fetch().recentChannelsLimit)
    }
}
