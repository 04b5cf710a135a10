/*
 * Opens a session, makes one subscriber-detail call and reads the headers the backend last
 * received. The bearer token, device serial and user agent prefix all come from the session setup,
 * not from the call itself.
 */
package np.com.geniussystems.android.stb.networkcall.data.network

import backend.Backend
import kotlinx.coroutines.runBlocking
import np.com.geniussystems.android.stb.networkcall.NetworkSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RequestInterceptorTest {
    @After
    fun close() = NetworkSession.close()

    @Test
    fun callsCarryTheSessionHeaders() = runBlocking {
        NetworkSession.open().subscriberDetailUseCase()().getOrThrow()
        val headers = Backend.lastHeaders()
        // NetworkSession.open stores "test-token" with setToken, so the header is that token after
        // "Bearer ".
        assertEquals("Bearer test-token", headers["authorization"])
        assertEquals("STB001", headers["x-device-serial"])
        assertTrue(headers["user-agent"]!!.startsWith("np.com.androidtv.custom.nettv/"))
    }
}
