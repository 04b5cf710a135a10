package np.com.androidtv

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.widget.Toast
import app.ui.onboarding.WalkthroughFragment
import com.google.gson.Gson
import login.LoginMethodsFragment
import login.ui.LoginActivity
import login.ui.LoginFragment
import login.ui.LoginState
import np.com.geniussystems.android.mobile.iptv.R
import np.com.geniussystems.android.mobile.iptv.ui.activities.session.repo.SessionRepo
import np.com.geniussystems.android.stb.lib.login.ui.walkthrough.WalkthroughData
import np.com.geniussystems.library.client_sdk_android.UniqueAndroid
import np.com.geniussystems.library.client_sdk_android.model.login.LoginResponse
import np.com.geniussystems.library.client_sdk_android.model.login.UserLoginModel
import np.com.geniussystems.library.client_sdk_android.model.session.SessionResponse
import np.com.geniussystems.library.client_sdk_android.utils.PreferenceUtils

/**
 * The app's login screen: the onboarding on first launch, then the login methods the server
 * offers. A login stores the tokens and goes back to the splash, which opens the home; a login
 * over the session limit opens the session screen.
 */
class AuthenticationActivity : LoginActivity() {

    override val serialNumber: String
        get() = UniqueAndroid.getID()

    override val walkthroughItems: List<WalkthroughData>
        get() = listOf(
            WalkthroughData(
                getString(R.string.walkthrough_sources_title), getString(R.string.walkthrough_sources_subtitle),
                getString(R.string.walkthrough_sources_message), getString(R.string.walkthrough_allow)
            ),
            WalkthroughData(
                getString(R.string.walkthrough_overlay_title), getString(R.string.walkthrough_overlay_subtitle),
                getString(R.string.walkthrough_overlay_message), getString(R.string.walkthrough_allow)
            ),
            WalkthroughData(
                getString(R.string.walkthrough_listings_title), getString(R.string.walkthrough_listings_subtitle),
                getString(R.string.walkthrough_listings_message), getString(R.string.walkthrough_allow)
            )
        )

    override fun createDefaultFragment(): LoginFragment = LoginMethodsFragment.newInstance()

    /** Back on a login screen returns to the login methods; on the methods or the onboarding it closes. */
    override fun popBackStackIfNeeded(activity: Activity): Boolean {
        val current = supportFragmentManager.findFragmentById(res.Ids.fragmentContainer)
        if (current == null || current is LoginMethodsFragment || current is WalkthroughFragment) return false
        navigate(LoginState.Close)
        return true
    }

    override fun onLoginSuccess(result: LoginResponse) {
        PreferenceUtils.putString(this, "access_token", "${result.tokenType} ${result.accessToken}")
        PreferenceUtils.putString(this, "refresh_token", result.refreshToken)
        PreferenceUtils.putString(this, "session", "session")
        startActivity(
            Intent().setClassName(this, SPLASH)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
        finish()
    }

    override fun onLoginRejected(result: LoginResponse) {
        Toast.makeText(this, result.message, Toast.LENGTH_SHORT).show()
        navigate(LoginState.ERROR(result.status, result.message))
    }

    /**
     * The account is at its session limit: source is the server's answer (its sessions); the
     * session screen lets the user end one and log in again with these credentials.
     */
    override fun startLogin(
        source: Any?,
        username: String,
        password: String,
        resellerId: String,
        resellerName: String,
        subscriberId: String,
        phone: String
    ) {
        val sessions = try {
            Gson().fromJson(source?.toString(), SessionResponse::class.java)?.sessionModel
        } catch (e: Exception) {
            null
        }
        SessionRepo.getSessions().value = sessions ?: emptyList()
        val loginType = when (resellerName) {
            "ncell login" -> "ncell"
            "Mobile Phone Login" -> "retry"
            else -> null
        }
        val model = UserLoginModel(
            username, password, resellerId.toIntOrNull(), Build.ID,
            loginType = loginType, phone = phone, subscriberId = subscriberId
        )
        startActivity(Intent().setClassName(this, SESSION_EXPIRED).putExtra("user_detail_model", model))
    }

    private companion object {
        const val SPLASH = "np.com.geniussystems.android.mobile.iptv.ui.activities.splash.SplashActivity"
        const val SESSION_EXPIRED = "np.com.geniussystems.android.mobile.iptv.ui.activities.session.SessionExpiredActivity"
    }
}
