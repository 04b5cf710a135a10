package callbacks

import login.ui.LoginState
import np.com.geniussystems.library.client_sdk_android.model.login.LoginResponse

/** What a login screen asks of its host: the next state, the login outcome, the session-limit flow. */
interface LoginCallbacks {
    /** The box's serial, which the QR login shows. */
    val serialNumber: String

    fun navigate(type: LoginState)

    fun onLoginSuccess(result: LoginResponse)

    fun onLoginRejected(result: LoginResponse)

    fun startLogin(
        source: Any?,
        username: String,
        password: String,
        resellerId: String,
        resellerName: String,
        subscriberId: String,
        phone: String
    )
}
