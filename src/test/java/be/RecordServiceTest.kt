package be

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import backend.Backend
import backend.RecordRoutes
import java.util.concurrent.atomic.AtomicReference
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
class RecordServiceTest {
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

    private fun deleteAccount(): ApiResult<ApiResponse<NotificationResultMessage>, APIError> {
        val result = AtomicReference<ApiResult<ApiResponse<NotificationResultMessage>, APIError>>()
        RecordService().deleteAccount2(7, "sub1") { result.set(it) }
        assertTrue(idleUntil { result.get() != null })
        return result.get()
    }

    /** The user info screen's Delete: the account is deleted once; a second deletion is refused. */
    @Test
    fun deleteAccountDeletesTheUsersAccount() {
        assertTrue(deleteAccount().isSuccess())
        assertTrue(RecordRoutes.deleted("7"))
        assertEquals(404, deleteAccount().error()!!.code())
    }
}
