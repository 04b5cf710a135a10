/*
 * Shows the signed-in user's account details and offers sign-out and account deletion. Until the
 * view model's user detail arrives, getInfoList supplies only the two footer rows. The observer
 * then rebuilds the shared infoItems list in populateInfo and refreshes the adapter. Sign Out and
 * Delete Account open confirmation activities through logoutResultHandler. A RESULT_OK from either
 * one makes this activity return RESULT_OK with a true LOGOUT extra and close. A local "LOGOUT"
 * broadcast also closes it, and the receiver for that broadcast is unregistered in onDestroy.
 */
package np.com.androidtv.ui.update

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.Gson
import app.userinfo.UserInfoActivity as BaseInfoActivity
import app.userinfo.OnActionClickListener
import np.com.androidtv.ui.userinfo.Info
import np.com.geniussystems.android.mobile.iptv.ui.activities.splash.SplashActivity
import np.com.geniussystems.android.mobile.iptv.ui.fragments.profile.view.detail.model.UserDetailModelViewModel
import np.com.geniussystems.library.client_sdk_android.model.remote.UserDetailModel
import np.com.geniussystems.library.client_sdk_android.utils.PreferenceUtils as PreferenceHelper
import np.com.geniussystems.library.client_sdk_android.utils.TokenUtils as TokenParser

class UserInfoActivity : BaseInfoActivity() {

    private lateinit var model: UserDetailModelViewModel
    private val infoItems= ArrayList<Info>()
    private lateinit var logoutResultHandler: ActivityResultLauncher<Intent>
    private var logoutReceiver: BroadcastReceiver? = null

    private fun populateInfo(model: UserDetailModel){
        // The list is cleared first because the observer can fire more than once, and each
        // emission rebuilds every row instead of appending to the old ones.
        infoItems.clear()
        infoItems.add(Info("Name", model.userModel.fname+" "+model.userModel.lname))
        infoItems.add(Info("Username", model.username))
        // The serial is parsed from the stored access token rather than taken from the user
        // detail.
        val token=PreferenceHelper.getString(this, "access_token","")
        infoItems.add(Info("Serial",TokenParser.getSerial(token)))
        infoItems.add(Info("Provider", model.reseller.resellerUserName))
        val balance =
            try {
                Gson()
                    .toJsonTree(model.walletInfo)
                    .asJsonObject["balance"]
                    .toString()
            } catch (e: Exception) {
                model.walletInfo.toString()
            }
        infoItems.add(Info("Wallet Balance", balance))
        infoItems.add(Info("v1.1.5 (15)", "App Version",Info.Type.SECRET_ACTION))
        infoItems.add(Info("Acme Streaming Co.","Powered By"))
        infoItems.add(Info("","https://acme-streaming.example",Info.Type.SINGLE))
        infoItems.add(Info( "Sign Out", "", type = Info.Type.ACTION_OPTION))
        // This reads the view model's current value rather than the model parameter. Delete
        // Account is added only when registration_type equals "google", and a null detail leaves
        // the row out.
        val isGoogle =  (this.model.getUserDetail().value as UserDetailModel?)?.registration_type.equals("google")
        if(isGoogle==true) {
            infoItems.add(Info("Delete Account", "", type = Info.Type.ACTION_OPTION))
        }
        // Runs after the list is rebuilt so the displayed rows match the new contents.
        refreshAdapter()
    }

    override fun getInfoList(): ArrayList<Info>{
        // Only the footer rows are shown until populateInfo replaces the list with the full
        // detail.
        if (infoItems.size==0) {
            infoItems.add(Info("Acme Streaming Co.","Powered By"))
            infoItems.add(Info("","https://acme-streaming.example",Info.Type.SINGLE))
        }
        return infoItems
    }

    override fun getActionListener(): OnActionClickListener {
        return object : OnActionClickListener {
            override fun onActionSelected(action: String) {
                when (action) {
                    "v1.1.5 (15)" -> {
                        // The version row has no action
                    }
                    "Sign Out" -> {
                        // Handle Sign Out option click
                        logoutResultHandler.launch(
                            Intent(
                                this@UserInfoActivity,
                                UserInfoLogoutOptionsActivity::class.java
                            )
                        )
                    }

                    "Delete Account" -> {
                        // Handle Delete Account option click
                        logoutResultHandler.launch(
                            Intent(
                                this@UserInfoActivity,
                                UserInfoDeleteOptionsActivity::class.java
                            )
                        )
                    }
                    "Refresh" -> {
                        // Handle Refresh option click
                        val intent = Intent(this@UserInfoActivity, SplashActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intent)
                        finish()
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // model must be assigned before observing, because populateInfo reads this.model as well
        // as its argument.
        model =
            ViewModelProvider(this)[UserDetailModelViewModel::class.java]

        model.getUserDetail().observe(this) { populateInfo(it!!) }
        // The receiver is also stored in logoutReceiver so onDestroy can unregister this same
        // instance.
        LocalBroadcastManager.getInstance(applicationContext).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Close the current activity
                finish()
            }
        }.also { logoutReceiver = it }, IntentFilter("LOGOUT"))


        // AndroidX requires registerForActivityResult to be called before the activity starts, so
        // it happens here; the lateinit launcher is only used later from row clicks.
        logoutResultHandler =
            registerForActivityResult<Intent, ActivityResult>(
                ActivityResultContracts.StartActivityForResult()
            ) { result: ActivityResult ->
                if (result.resultCode == RESULT_OK) {
                    // The caller receives RESULT_OK with a true LOGOUT extra. Any other result,
                    // including the default RESULT_CANCELED from a No answer, leaves this screen
                    // open.
                    setResult(RESULT_OK, Intent().apply { putExtra("LOGOUT", true) })
                    finish()
                }
            }
    }

    override fun onDestroy() {
        // The receiver is unregistered before super.onDestroy, and the reference is then cleared.
        logoutReceiver?.let { LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(it) }
        logoutReceiver = null
        super.onDestroy()
    }

    companion object

}
