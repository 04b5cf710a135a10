/*
 * Drives RestManager's callback-style auth and user APIs against the Backend server. await turns
 * each callback into a returned ApiResult. One test logs in, saves the token, reads the user
 * detail and logs out, after which the same detail call fails. The other test expects a 401 for a
 * wrong password.
 */
package np.com.geniussystems.library.client_sdk_android.rest

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import backend.Backend
import java.util.concurrent.atomic.AtomicReference
import np.com.geniussystems.library.client_sdk_android.model.login.LoginResponse
import np.com.geniussystems.library.client_sdk_android.model.login.UserLoginModel
import np.com.geniussystems.library.client_sdk_android.model.remote.UserDetailModel
import np.com.geniussystems.library.client_sdk_android.utils.APIError
import np.com.geniussystems.library.client_sdk_android.utils.ApiResponse
import np.com.geniussystems.library.client_sdk_android.utils.ApiResult
import np.com.geniussystems.library.client_sdk_android.utils.PreferenceUtils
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
class RestManagerTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val client = RestManager()

    @Before
    fun start() {
        Backend.start()
        System.setProperty("backend.url", Backend.url())
        TokenUtils.init(context)
    }

    @After
    fun stop() {
        System.clearProperty("backend.url")
        Backend.stop()
    }

    /**
     * call gets a callback that stores its result. Whether that callback fires at once or later,
     * await returns only once a result is stored, and fails the test if none arrives.
     */
    private fun <T> await(call: ((ApiResult<ApiResponse<T>, APIError>) -> Unit) -> Unit): ApiResult<ApiResponse<T>, APIError> {
        val result = AtomicReference<ApiResult<ApiResponse<T>, APIError>>()
        call { result.set(it) }
        assertTrue(idleUntil { result.get() != null })
        return result.get()
    }

    /** The token of a login opens the user's detail (the stand-in's account "demo") until logout. */
    @Test
    fun loginTokenOpensTheUserDetailUntilLogout() {
        val login = await<LoginResponse> { client.authApi().login(UserLoginModel("demo", "demo123", 1, "box1"), it) }
        val token = login.data()!!.getBody()
        assertEquals("demo", TokenUtils.getUsername(token.accessToken))
        // Saved as token type, a space and the access token under access_token, before the detail
        // is requested.
        PreferenceUtils.putString(context, "access_token", "${token.tokenType} ${token.accessToken}")

        val detail = await<UserDetailModel> { client.userService().getUserDetail("demo", "1", it) }
        assertEquals("Demo", detail.data()!!.getBody().userModel.fname)

        // After logout, the identical detail call is expected to come back as an error.
        assertTrue(await { client.authApi().logOut(it) }.isSuccess())
        assertTrue(await<UserDetailModel> { client.userService().getUserDetail("demo", "1", it) }.isError())
    }

    @Test
    fun aWrongPasswordIsRefused() {
        val login = await<LoginResponse> { client.authApi().login(UserLoginModel("demo", "wrong", 1, "box1"), it) }
        assertEquals(401, (login.error() as APIError).code())
    }
}
