/*
 * Runs NotificationService against a local Backend and turns each callback-style call into a
 * blocking result. Before each test the backend is started, its URL is published through the
 * backend.url system property, and TokenUtils is initialised with the Robolectric application
 * context. After each test the property is cleared and the backend stopped.
 */
package api.client

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import backend.Backend
import java.util.concurrent.atomic.AtomicReference
import np.com.geniussystems.library.client_sdk_android.model.notification.HotelNotificationModel
import np.com.geniussystems.library.client_sdk_android.model.notification.NotificationCount
import np.com.geniussystems.library.client_sdk_android.model.notification.NotificationResultMessage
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
class NotificationServiceTest {
    private val service = NotificationService()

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
     * Passes a callback that stores the result in an AtomicReference, then uses idleUntil to run
     * pending work until it is set, failing the test if it never arrives.
     */
    private fun <T> await(call: ((ApiResult<ApiResponse<T>, APIError?>) -> Unit) -> Unit): ApiResult<ApiResponse<T>, APIError?> {
        val result = AtomicReference<ApiResult<ApiResponse<T>, APIError?>>()
        call { result.set(it) }
        assertTrue(idleUntil { result.get() != null })
        return result.get()
    }

    /**
     * Reads the unread count for box1 of sub1; the !! throws when the call returned an error
     * instead of data.
     */
    private fun unread() = await<NotificationCount> { service.getUnreadCount("1", "sub1", "box1", it) }.data()!!.getBody().count

    @Test
    fun readAllLeavesNothingUnread() {
        // The backend starts with two unread notifications, and readAll must bring the count to
        // zero.
        assertEquals(2, unread())
        assertTrue(await<NotificationResultMessage> { service.readAll(1, "sub1", "box1", it) }.isSuccess())
        assertEquals(0, unread())
    }

    @Test
    fun aDeletedNotificationLeavesTheList() {
        assertTrue(await<NotificationResultMessage> { service.deleteNotification(1, "sub1", "box1", "2", it) }.isSuccess())
        val list = await<HotelNotificationModel> { service.fetchHotelNotifications(1, "sub1", "box1", it) }
        // Deleting id "2" must leave ids 1 and 3, and the list comparison checks their order too.
        assertEquals(listOf(1, 3), list.data()!!.getBody().data!!.map { it.id })
    }

    @Test
    fun deletingAnUnknownNotificationReportsTheError() {
        val result = await<NotificationResultMessage> { service.deleteNotification(1, "sub1", "box1", "99", it) }
        // An unknown id comes back as an error result whose code is 404, not as data.
        assertEquals(404, result.error()!!.code())
    }
}
