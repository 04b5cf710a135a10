/*
 * Checks that a base URL switch redirects later calls. The btbn lookup for serial STB001 lists a
 * cine-plus service whose baseURL is the backend URL plus "cine-plus/". After updateBaseUrl, the
 * subscriber-detail request goes out under that prefix.
 */
package np.com.geniussystems.android.stb.networkcall.domain.usecase

import backend.Backend
import kotlinx.coroutines.runBlocking
import np.com.geniussystems.android.stb.networkcall.NetworkSession
import np.com.geniussystems.android.stb.networkcall.domain.entity.BtbnEntity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BaseUrlSwitchTest {
    @After
    fun close() = NetworkSession.close()

    @Test
    fun callsFollowTheDiscoveredBaseUrl() = runBlocking {
        val graph = NetworkSession.open()
        val service = graph.btbnUseCase()(BtbnEntity("STB001")).getOrThrow().services.first { it.name == "cine-plus" }
        assertEquals(Backend.url() + "cine-plus/", service.baseURL)
        graph.baseUrlUseCase().updateBaseUrl(service.baseURL)
        graph.subscriberDetailUseCase()().getOrThrow()
        // The /cine-plus/ segment in front of the account path is carried over from the switched
        // base URL.
        assertEquals("/cine-plus/subscriber/account/v3/namespaces/1/subscribers/demo", Backend.lastPath())
    }
}
