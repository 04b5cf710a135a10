/*
 * Base for the login screens. On attach it requires the host to implement LoginCallbacks and keeps
 * that host as its listener. Navigation, login start, success and rejection are all passed on to
 * the listener. It also holds a LoginModel that subclasses read through loginModel.
 */
package login.ui

import android.content.Context
import androidx.fragment.app.Fragment
import app.prefs.PrefsHelper
import de.LoginModel
import np.com.geniussystems.library.client_sdk_android.model.login.LoginResponse
import callbacks.BackHandler
import callbacks.LoginCallbacks

open class LoginFragment : Fragment(),
    BackHandler {

    protected val isGoogleAvailable get() = PrefsHelper.canUseGooglePlay(requireContext())

    protected val isQrAvailable get() = PrefsHelper.canUsePlayFeatures(requireContext())

    /**
     * Null until onAttach, so calls made before attaching are dropped silently by the safe calls.
     */
    private var listener: LoginCallbacks? = null

    /**
     * Throws UninitializedPropertyAccessException if read before setLoginModel has been called.
     */
    val loginModel: LoginModel
        get() = _iLoginModel

    fun setLoginModel(model: LoginModel?) {
        // A null model is replaced with an empty DefaultLoginModel, so the getter never returns
        // null once this has run.
        _iLoginModel = model ?: DefaultLoginModel()
    }

    private lateinit var _iLoginModel: LoginModel

    class DefaultLoginModel : LoginModel

    fun dispatchState(state: LoginState) {
        listener?.navigate(state)
    }

    fun onLoginSuccess(result: LoginResponse) {
        listener?.onLoginSuccess(result)
    }

    fun onLoginRejected(result: LoginResponse) {
        listener?.onLoginRejected(result)
    }

    /**
     * subscriberId and phone default to empty strings for callers without them.
     */
    fun startLogin(
        source: Any?,
        username: String,
        password: String,
        resellerId: String,
        resellerName: String,
        subscriberId: String = "",
        phone: String = ""
    ) {
        listener?.startLogin(source, username, password, resellerId, resellerName, subscriberId, phone)
    }

    /**
     * Returning true lets LoginActivity pop the back stack; subclasses override this to block it.
     */
    override fun canHandleBack(): Boolean {
        return true
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast at attach time rather than when the first callback is made.
        if (context !is LoginCallbacks) {
            throw IllegalArgumentException("The context is not a type of ILogin")
        }
        this.listener = context
    }
}
