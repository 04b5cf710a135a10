/*
 * Hosts the login flow by swapping fragments in the single Ids.fragmentContainer in response to
 * LoginState values passed to navigate, which fragments reach through LoginFragment.dispatchState.
 * onCreate starts the flow with Walkthrough, and every later screen change is one committed
 * transaction that also pushes a back stack entry. Entries named "close" mark the screens that
 * ERROR and Close unwind together before showing their own fragment. Key events are forwarded to
 * some fragments, and activity or permission results move the walkthrough forward. Subclasses
 * supply the fallback fragment, the walkthrough pages and the decision taken when back is pressed
 * on the last entry.
 */
package login.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.adapters.LoginMethodsFragment
import app.prefs.PrefsHelper
import app.ui.onboarding.WalkthroughFragment
import res.Ids
import res.Layouts
import error.ErrorFragment
import login.ui.LoginState.AUTHENTICATION
import login.ui.LoginState.Close
import login.ui.LoginState.ERROR
import login.ui.LoginState.GOOGLE
import login.ui.LoginState.NCELL
import login.ui.LoginState.OTHER
import login.ui.LoginState.PASSWORD
import login.ui.LoginState.PHONE
import login.ui.LoginState.QrLogin
import login.ui.LoginState.Walkthrough
import login.ui2.LoginMethodFragment
import np.com.geniussystems.android.stb.lib.login.ui.authentication.AuthFragment
import np.com.geniussystems.android.stb.lib.login.ui.google.GoogleLoginFragment
import np.com.geniussystems.android.stb.lib.login.ui.ncell.LoginWithNcell
import np.com.geniussystems.android.stb.lib.login.ui.ntc.LoginWithNTC
import np.com.geniussystems.android.stb.lib.login.ui.phonenumber.LoginWithPhoneFragment
import np.com.geniussystems.android.stb.lib.login.ui.qr.LoginWithQRFragment
import np.com.geniussystems.android.stb.lib.login.ui.walkthrough.WalkthroughData
import np.com.geniussystems.library.client_sdk_android.model.login.PhoneLoginModel
import callbacks.BackHandler
import callbacks.LoginCallbacks
import config.AppConfig

@SuppressLint("RestrictedApi")
abstract class LoginActivity : FragmentActivity(), LoginCallbacks {
    /**
     * Reset at the start of each navigate and set by the chosen branch; when true, the
     * transaction's back stack entry is named "close" so ERROR and Close can later pop it.
     */
    private var addToBackStack = false

    /**
     * Only ACTION_DOWN is consumed, so the matching ACTION_UP events and all other keys still
     * reach super.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val frag = supportFragmentManager.findFragmentById(Ids.fragmentContainer)
        // Swallow left/right D-pad presses while the walkthrough is shown
        if (frag is WalkthroughFragment && event.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT -> return true
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Each call commits exactly one transaction and always adds a back stack entry, either named
     * "close" or unnamed, so even fallback screens can be backed out of.
     */
    override fun navigate(type: LoginState) {
        val trans = supportFragmentManager.beginTransaction()
        addToBackStack = false
        val fragment = when (type) {
            is Walkthrough -> {
                // A walkthrough already marked as viewed is skipped in favour of the default
                // fragment, which is not tagged "close".
                if (PrefsHelper.isPrefsViewed(this@LoginActivity)) {
                    createDefaultFragment()
                } else {
                    val frag = WalkthroughFragment.newInstance()
                    frag.addWalkthroughItems(walkthroughItems)
                    addToBackStack = true
                    frag
                }
            }
            is PHONE -> {
                LoginWithPhoneFragment.newInstance()
            }
            is QrLogin -> {
                // QR and Google screens are shown only when the device check passes; otherwise the
                // default fragment is shown untagged.
                if (PrefsHelper.canUsePlayFeatures(this@LoginActivity)) {
                    addToBackStack = true
                    LoginWithQRFragment.newInstance(serialNumber, AppConfig.current())
                } else {
                    createDefaultFragment()
                }
            }
            is GOOGLE -> {
                if (PrefsHelper.canUseGooglePlay(this@LoginActivity)) {
                    addToBackStack = true
                    GoogleLoginFragment.newInstance(type.resellerId, type.resellerName)
                } else {
                    createDefaultFragment()
                }
            }
            is NCELL -> {
                LoginWithNcell.newInstance(type.resellerId, type.resellerName)
            }
            is PASSWORD -> {
                LoginMethodsFragment.newInstance(type.resellerModels)
            }
            is AUTHENTICATION -> {
                addToBackStack = true
                AuthFragment.newInstance(type.loginModel)
            }
            is ERROR -> {
                // Pops back to and including the entry named "close", so nothing is removed if no
                // such entry exists. The pop is queued before this transaction's commit, so it
                // runs first and the error screen lands on the unwound stack.
                supportFragmentManager.popBackStack("close", FragmentManager.POP_BACK_STACK_INCLUSIVE)
                ErrorFragment.newInstance(type.errorCode, type.errorMessage, type.retry)
            }
            is OTHER -> {
                addToBackStack = true
                LoginMethodFragment.newInstance()
            }
            is Close -> {
                // Same unwind as ERROR, then the default fragment is pushed under an unnamed
                // entry.
                supportFragmentManager.popBackStack("close", FragmentManager.POP_BACK_STACK_INCLUSIVE)
                createDefaultFragment()
            }
        }
        if (addToBackStack) {
            // Phone-based authentication is added over the phone screen instead of replacing it. It is matched by the exact,
            // case-sensitive reseller name or by a PhoneLoginModel. Both paths still pass "close".
            if (type is AUTHENTICATION && (type.resellerName == "Mobile Phone Login" || type.loginModel is PhoneLoginModel)) {
                trans.add(Ids.fragmentContainer, fragment).addToBackStack("close").commit()
            } else {
                trans.replace(Ids.fragmentContainer, fragment).addToBackStack("close").commit()
            }
        } else {
            // Example: PHONE leaves the flag false, so its screen is replaced in under an unnamed
            // entry and a later Close or ERROR does not pop it.
            trans.replace(Ids.fragmentContainer, fragment).addToBackStack(null).commit()
        }
    }

    /**
     * Fallback used when the walkthrough was already viewed, when QR or Google is unavailable, and
     * after Close.
     */
    abstract fun createDefaultFragment(): LoginFragment

    /**
     * Read only when the walkthrough has not been viewed yet, and handed to the new
     * WalkthroughFragment.
     */
    abstract val walkthroughItems: List<WalkthroughData>

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For these request codes the walkthrough moves to its next page, but only if it is the
        // fragment currently in the container. Any other fragment ignores the result.
        if (requestCode == 9696968 || requestCode == 9996969) {
            val frag = supportFragmentManager.findFragmentById(Ids.fragmentContainer)
            if (frag is WalkthroughFragment) frag.advancePage()
        }
        if (requestCode == 669696) {
            val frag = supportFragmentManager.findFragmentById(Ids.fragmentContainer)
            if (frag is WalkthroughFragment) frag.advancePage()
        }
    }

    /**
     * Because onCreate's first navigate pushes one entry, a back press on the first screen takes
     * the single-entry path.
     */
    override fun onBackPressed() {
        // On the last entry the subclass decides first, and the activity finishes only if it
        // reports that nothing was popped.
        if (supportFragmentManager.backStackEntryCount == 1) {
            if (!popBackStackIfNeeded(this)) {
                finish()
            }
        } else {
            val fragment = supportFragmentManager.findFragmentById(Ids.fragmentContainer)
            // The default back action runs only for fragments that implement BackHandler and
            // agree. Any other fragment makes back do nothing.
            if (fragment is BackHandler && fragment.canHandleBack()) {
                super.onBackPressed()
            }
        }
    }

    /**
     * Return true when back was handled, false to let the activity finish.
     */
    abstract fun popBackStackIfNeeded(activity: Activity): Boolean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(Layouts.activityLogin)
        // Skipped on recreation because the fragment manager restores the existing fragments, and
        // navigating again would push a duplicate screen.
        if (savedInstanceState == null) {
            navigate(Walkthrough)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        val frag = supportFragmentManager.findFragmentById(Ids.fragmentContainer)
        // Forwards the key to these four fragment types only. super.onKeyDown runs no matter what
        // the fragment does with the event.
        when (frag) {
            is LoginWithNTC -> frag.handleKeyEvent(event)
            is LoginWithNcell -> frag.handleKeyEvent(event)
            is LoginMethodsFragment -> frag.handleKeyEvent(event)
            is LoginWithPhoneFragment -> frag.handleKeyEvent(event)
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // grantResults are not inspected, so the walkthrough advances whether or not the
        // permission was granted.
        if (requestCode == 69969) {
            val frag = supportFragmentManager.findFragmentById(Ids.fragmentContainer)
            if (frag is WalkthroughFragment) frag.advancePage()
        }
    }
}
