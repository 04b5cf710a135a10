/*
 * Sealed set of screens and outcomes passed to LoginActivity.navigate, whose when over it must
 * cover every subtype. Data classes carry the parameters that the target fragment is built from.
 */
package login.ui

import de.LoginModel
import np.com.geniussystems.library.client_sdk_android.model.initiallogin.LoginMethods

sealed class LoginState {
    data class AUTHENTICATION(
        val resellerId: Int,
        val username: String,
        val password: String?,
        val accountToken: String,
        val resellerName: String,
        val roomNumber: String,
        val mobileUsername: String,
        val subscriberId: Int,
        val secretCode: String?,
        val loginModel: LoginModel?
    ) : LoginState() {
        /**
         * Fills ids with -1 and strings with empty values. Because resellerName is then empty,
         * LoginActivity's phone check can match only through a PhoneLoginModel.
         */
        constructor(loginModel: LoginModel?) : this(-1, "", "", "", "", "", "", -1, null, loginModel)
    }

    /**
     * LoginActivity reads only errorCode, errorMessage and retry; the remaining fields keep their
     * defaults unless given.
     */
    data class ERROR(
        val errorCode: Int,
        val errorMessage: String,
        val retry: Boolean = false,
        val resellerId: Int = 0,
        val username: String = "",
        val password: String = ""
    ) : LoginState()

    object Close : LoginState()
    data object PHONE : LoginState()

    object QrLogin : LoginState()

    object Walkthrough : LoginState()

    data class GOOGLE(val resellerId: Int, val resellerName: String) : LoginState()

    data class PASSWORD(val resellerModels: List<LoginMethods>) : LoginState()
    data object OTHER : LoginState()

    data class NCELL(val resellerId: Int, val resellerName: String) : LoginState()
}
