/*
 * Runs ChannelService against a local Backend and checks the channel list and the default channel
 * for box1 of sub1. Before each test the backend is started, its URL is put in the backend.url
 * system property, and TokenUtils is initialised from the application context. After each test the
 * property is cleared and the backend stopped.
 */
package app.channel

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import backend.Backend
import java.util.concurrent.atomic.AtomicReference
import np.com.geniussystems.library.client_sdk_android.model.channel.ChannelResponseWithMessage
import np.com.geniussystems.library.client_sdk_android.model.channel.DefaultChannel
import np.com.geniussystems.library.client_sdk_android.utils.APIError
import np.com.geniussystems.library.client_sdk_android.utils.ApiResponse
import np.com.geniussystems.library.client_sdk_android.utils.ApiResult
import np.com.geniussystems.library.client_sdk_android.utils.TokenUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.idleUntil

@RunWith(RobolectricTestRunner::class)
class ChannelServiceTest {
    private val service = ChannelService()

    @Before
    fun start() {
        Backend.start()
        System.setProperty("backend.url", Backend.url())
        TokenUtils.init(ApplicationProvider.getApplicationContext<Context>())
    }

    @After
    fun stop() {
        System.clearProperty("backend.url")
        Backend.stop()
    }

    /**
     * Waits with idleUntil until the callback has stored a result, then returns the response body
     * itself; the !! fails the test when the result holds an error instead of data.
     */
    private fun <T> await(call: ((ApiResult<ApiResponse<T>, APIError>) -> Unit) -> Unit): T {
        val result = AtomicReference<ApiResult<ApiResponse<T>, APIError>>()
        call { result.set(it) }
        assertTrue(idleUntil { result.get() != null })
        return result.get().data()!!.getBody()
    }

    /** Live TV's channels come with their categories, and the box's default channel is one of them. */
    @Test
    fun theChannelListAndTheDefaultChannelArrive() {
        val list = await<ChannelResponseWithMessage> { service.fetchChannelList(1, "sub1", "box1", it) }.channelModelResponse!!
        // Ids come back as 101, 102 and 103, and the list equality checks order as well as
        // content.
        assertEquals(listOf(101, 102, 103), list.channelModels!!.map { it.id })
        assertEquals(listOf("News", "Entertainment"), list.categoryModels!!.map { it.category })
        val default = await<DefaultChannel> { service.fetchDefaultChannel(1, "sub1", "box1", it) }
        // The default, 101, is the first channel of the list checked above.
        assertEquals(101, default.result!!.id)
    }
}
