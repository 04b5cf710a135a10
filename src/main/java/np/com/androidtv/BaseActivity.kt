/*
 * Base activity for the TV screens that handles layout setup, one loading dialog and error
 * routing. onCreate calls setContentView with the view from getLayout and then calls init, so
 * subclasses can rely on the layout existing inside init. showLoading dismisses any open dialog
 * before it keeps a new one in mProgressDialog. A 401 from handleApiError opens
 * AuthenticationActivity in a fresh task. Other errors, and a lost connection, end on
 * ErrorGuidedStepActivity, and this activity finishes.
 */
package np.com.androidtv

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import base.BaseView
import np.com.androidtv.ui.tvShows.ErrorGuidedStepActivity
import np.com.geniussystems.android.mobile.iptv.ui.activities.splash.SplashActivity
import np.com.geniussystems.library.client_sdk_android.utils.CommonUtils
import np.com.geniussystems.library.client_sdk_android.utils.NetworkUtils

abstract class BaseActivity : FragmentActivity(),
    BaseView {
    var mProgressDialog: ProgressDialog? = null
    /**
     * Hides the loading dialog first so it is not left over the next screen. Example: code 401
     * clears the task and opens AuthenticationActivity; code 500 with message "x" calls
     * showMessageBar(1, "x"), which opens the error screen; code 500 with a null message only
     * hides the loading dialog.
     */
    override fun handleApiError(errorCode: Int, errorMessage: String?) {
        hideLoading()
        val intent: Intent
        if (errorCode == 401) {
            intent = Intent(this, AuthenticationActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
            finish()
        } else {
            showMessageBar(1, errorMessage)
        }
    }

    protected abstract fun getLayout(): View?
    protected abstract fun init()
    override fun hideLoading() {
        // Skips dismissal when there is no dialog, when it is already hidden, or when the activity
        // is finishing.
        if (mProgressDialog != null && mProgressDialog!!.isShowing && !isFinishing) {
            mProgressDialog!!.dismiss()
        }
    }

    open fun isNetworkConnected(): Boolean {
        return NetworkUtils.isNetworkConnected(
            applicationContext
        )
    }

    open fun isShowing(): Boolean {
        return if (mProgressDialog != null && mProgressDialog!!.isShowing) {
            true
        } else false
    }

    override fun noInternetConnection() {
        showErrorFragment(1598,
            "No Internet Connection, please check your network settings and try again."
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayout())
        init()
    }

    /**
     * Puts the message under EXTRA_ERROR_MSG and SplashActivity's simple class name under
     * error_source, then finishes this activity.
     */
    open fun showErrorFragment(errorCode: Int, errorMessage: String?) {
        val intent = Intent(this, ErrorGuidedStepActivity::class.java)
        intent.putExtra("EXTRA_ERROR_MSG", errorMessage)
        intent.putExtra("error_source",SplashActivity::class.java.simpleName)
        startActivity(intent)
        finish()
    }

    open fun showLoading() {
        // Dismisses any previous dialog first so that only one is ever held in mProgressDialog.
        hideLoading()
        mProgressDialog = CommonUtils.showLoadingDialog(this)
    }

    override fun showMessageBar(messageType: Int, message: String?) {
        // A null message shows nothing and leaves this activity open.
        if (message != null) {

            showErrorFragment(0,message)
        }
    }
}
