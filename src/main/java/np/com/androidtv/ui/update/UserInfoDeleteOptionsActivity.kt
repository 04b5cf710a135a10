/*
 * Asks the user to confirm account deletion. On Yes it calls the remote deleteAccount service with
 * the user and subscriber ids parsed from the stored access token. On success it hides the loading
 * indicator, sends a local QUIT_PIP broadcast, updates Firebase topic subscriptions and finishes
 * with RESULT_OK, which UserInfoActivity's launcher handles the same way as a confirmed sign-out.
 * On failure it shows the APIError message and leaves this screen open.
 */
package np.com.androidtv.ui.update

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.messaging.FirebaseMessaging
import config.AppConfig
import app.userinfo.UserInfoActivity as BaseInfoActivity
import app.userinfo.OnActionClickListener
import np.com.androidtv.ui.userinfo.Info
import np.com.geniussystems.android.mobile.iptv.R
import np.com.geniussystems.library.client_sdk_android.utils.APIError
import np.com.geniussystems.library.client_sdk_android.utils.PreferenceUtils
import np.com.geniussystems.library.client_sdk_android.utils.TokenUtils

class UserInfoDeleteOptionsActivity : BaseInfoActivity() {
    private val TAG: String = "UserInfoDeleteActivity"
    private val infoItems= ArrayList<Info>()
    /**
     * UserInfoActivity's launcher checks only the result code, so the intent carries no extras.
     */
    private fun finishWithResult() {
        setResult(RESULT_OK, Intent())
        finish()
    }
    override fun getInfoList(): ArrayList<Info>{
        if (infoItems.size==0) {
            infoItems.add(Info( "Yes", "", type = Info.Type.ACTION))
            infoItems.add(Info( "No", "", type = Info.Type.ACTION))
        }
        return infoItems
    }

    override fun getActionListener(): OnActionClickListener {
        return object : OnActionClickListener {
            override fun onActionSelected(action: String) {
                when (action) {
                    "Yes" -> {
                        deleteAccount()
                    }
                    "No" -> {
                        // No result is set before going back, so this path never reports
                        // RESULT_OK.
                        onBackPressed()
                    }
                }
            }
        }
    }


    fun deleteAccount(){
        // Both the success and failure branches of the callback call hideLoading to undo this.
        showLoading()
        val token=PreferenceUtils.getString(this, "access_token","");
        AppConfig.getInstance().parseService().deleteAccount(
            TokenUtils.getUserId(token)
            ,TokenUtils.getSubscriberId(token).toString()
            ) {
            if (it.isSuccess()) {
                Toast.makeText(this, "Account Deleted", Toast.LENGTH_SHORT).show()

                hideLoading()
                // The extra topic is subscribed only when the base URL contains ".dev."; the
                // result of each subscription is ignored.
                if (AppConfig.getBaseUrl().contains(".dev.")) {
                    FirebaseMessaging.getInstance().subscribeToTopic("GeniusTestUser")
                        .addOnCompleteListener {
                            // The subscription result is not acted on
                        }
                }
                with(
                    Intent("QUIT_PIP")
                ) {
                    LocalBroadcastManager.getInstance(this@UserInfoDeleteOptionsActivity)
                        .sendBroadcast(this)
                }
                FirebaseMessaging.getInstance().subscribeToTopic("smartatv").addOnCompleteListener {
                    // The subscription result is not acted on
                }
                finishWithResult()
            } else {
                val errorMsg = it.error()

                // The text shown is the errorMessage carried by the APIError.
                Toast.makeText(this, (errorMsg as APIError).errorMessage().toString(), Toast.LENGTH_SHORT).show()
                hideLoading()

            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val titleView = getTitleView()
        titleView.text = titleView.context.getString(R.string.deleteAccountPrompt)
        titleView.textSize = 16f
    }

}
