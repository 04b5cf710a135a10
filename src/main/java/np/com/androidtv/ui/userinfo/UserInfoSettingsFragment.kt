package np.com.androidtv.ui.userinfo

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.leanback.app.GuidedStepSupportFragment
import androidx.leanback.widget.GuidedAction
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.firebase.messaging.FirebaseMessaging
import api.client.ApiClient
import config.AppConfig
import np.com.androidtv.AuthenticationActivity
import np.com.geniussystems.android.mobile.iptv.R
import np.com.geniussystems.android.mobile.iptv.parseapi.viewmodel.CategoriesRepo
import np.com.geniussystems.android.mobile.iptv.ui.activities.splash.SplashActivity
import np.com.geniussystems.android.mobile.iptv.ui.fragments.profile.view.detail.model.UserDetailModelViewModel
import np.com.geniussystems.library.client_sdk_android.utils.APIError
import np.com.geniussystems.library.client_sdk_android.utils.ApiResponse
import np.com.geniussystems.library.client_sdk_android.utils.PreferenceUtils
import np.com.geniussystems.library.client_sdk_android.utils.TokenUtils

class UserInfoSettingsFragment : GuidedStepSupportFragment() {

    lateinit var model: UserDetailModelViewModel


    /**
     * Builds an action based on the parameters provided.
     *
     * @param title Title of the action.
     * @param description Description of the action.
     * @param isEnabled Boolean indicating whether the action should be enabled or disabled.
     * @param id Optional ID for the action. If not provided, a hash of the title is used.
     * @param isHeader Not applied to the built action.
     *
     * @return An Action object.
     */
    private fun buildAction(
        title: String,
        description: String,
        isEnabled: Boolean = true,
        id: Long? = null,
        isHeader: Boolean = false
    ): GuidedAction {
        // Generate an ID for the action based on the provided parameters.
        val actionId = id ?: title.hashCode().toLong()

        // Build the action using the provided parameters.
        return GuidedAction.Builder(activity)
            .id(actionId)
            .title(title)
            .infoOnly(true)  // Always set, whatever the header flag is.
            .description(description)
            .enabled(isEnabled)
            .checked(true)
            .build()  // Build and return the action.
    }


    override fun onProvideTheme(): Int {
        return R.style.UserInfoSettingsTheme
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate because onCreateActions reads model, and reading a lateinit before it
        // is set throws.
        model = ViewModelProvider(this)[UserDetailModelViewModel::class.java]
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Same owner and class, so this is the same ViewModel instance stored in model.
        ViewModelProvider(this)[UserDetailModelViewModel::class.java].getUserDetail().observe(viewLifecycleOwner) { userDetailModel ->
            userDetailModel?.let {
                // Ids 1 and 2 are the Name and Username rows that onCreateActions builds with empty titles.
                val name = findActionById(1L)
                val username = findActionById(2L)
                // First and last name are joined by one space, e.g. "Ann" and "Lee" give "Ann
                // Lee".
                name.title = "${it.userModel.fname} ${it.userModel.lname}"
                username.title = it.username
                // Id 5 is the Wallet Balance row, also built empty: it shows the wallet info's balance.
                findActionById(5L).title = (it.walletInfo as? Map<*, *>)?.get("balance")?.let { balance -> "NRs. $balance" }

                notifyActionChanged(findActionPositionById(1L))
                notifyActionChanged(findActionPositionById(2L))
                notifyActionChanged(findActionPositionById(5L))
                notifyActionChanged(findActionPositionById(6L))
                notifyActionChanged(findActionPositionById(4L))
                notifyActionChanged(findActionPositionById(7L))
                notifyActionChanged(findActionPositionById(8L))
                notifyActionChanged(findActionPositionById(9L))

            }

        }
    }

    override fun onCreateActions(actions: MutableList<GuidedAction>, savedInstanceState: Bundle?) {
        // Logout action
        val logout = GuidedAction.Builder(activity)
            .id(3)
            .title(getString(R.string.logout))
            .hasNext(true)
            .build()
        // delete account action
        val deleteAccount = GuidedAction.Builder(activity)
            .id(11)
            .title(getString(R.string.delete_account))
            .hasNext(true)
            .build()
        // Refresh action
        val refresh = GuidedAction.Builder(activity)
            .id(10)
            .title("Refresh")
            .hasNext(true)
            .build()

        // Header rows pass no id, so each one's id is its title's hashCode. Rows with equal titles
        // would share an id.
        actions.add(buildAction("User Information", "", isEnabled = false, isHeader = true))
        // The title starts empty and is filled in once the user detail arrives.
        actions.add(buildAction("", "Name", id = 1))
        actions.add(buildAction("", "Username", id = 2))
        actions.add(buildAction("", "Wallet Balance", id = 5))

        actions.add(buildAction("Powered By", "", isEnabled = false, isHeader = true))
        // No id is given, so this row's id is the hashCode of its title.
        actions.add(buildAction("Sample Media Co.", "https://vendor.example"))

        actions.add(refresh)
        actions.add(logout)
        // Account deletion is offered to Google-registered users only
        val userDetailModel = model.getUserDetail().value
        // The value is read once, when the actions are built. If the detail hasn't loaded yet, the
        // call yields null, the comparison is false and delete is left out. The match is
        // case-sensitive.
        if (userDetailModel?.registration_type.equals("google")){
            actions.add(deleteAccount)
        }

    }

    /**
     * Only ids 3, 10 and 11 trigger anything. Clicks on other actions are ignored.
     */
    override fun onGuidedActionClicked(action: GuidedAction) {
        if(action.id == 3L){
            showLogoutDialog()
        }
        else if(action.id == 10L){
            // CLEAR_TASK with NEW_TASK drops the whole back stack, so the app restarts from
            // SplashActivity.
            val intent = Intent(activity as Context, SplashActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            startActivity(intent)
            activity?.finish()
        } else if(action.id == 11L){
            showDeleteAccountDialog()
        }
    }



    private fun showDeleteAccountDialog() {
        // The token is read when the dialog opens. If none is stored, the empty default is what
        // gets parsed.
        val accessToken = PreferenceUtils.getString(requireContext(), "access_token", "")

        val builder = AlertDialog.Builder(context)
        builder.setTitle("StreamBox")
        builder.setMessage("Are you sure you want to delete your account?")
        builder.setPositiveButton("Yes") { dialog, _ ->
            // Show loading spinner delete account
            (activity as UserInfoSettingActivity).showLoading()
            AppConfig.getInstance().parseService().deleteAccount(TokenUtils.getUserId(accessToken), TokenUtils.getSubscriberId(accessToken).toString()) { response ->
                // A failed delete keeps the user signed in and shows why, as logout does.
                if (!response.isSuccess()) {
                    (activity as UserInfoSettingActivity).hideLoading()
                    (activity as UserInfoSettingActivity).showMessageBar(1, response.getError().errorMessage())
                    return@deleteAccount
                }
                Toast.makeText(context, "Account Deleted", Toast.LENGTH_SHORT).show()
                // hide loading spinner
                (activity as UserInfoSettingActivity).hideLoading()
                // Google signout
                val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestIdToken(getString(R.string.server_client_id))
                    .build()
                GoogleSignIn.getClient(activity as Context, gso).signOut()
                // clear preferences
                clearPreferences()
                // The "GeniusTestUser" call runs only for base URLs containing ".dev.". The
                // "smartatv" call always runs.
                if (AppConfig.getBaseUrl().contains(".dev.")) {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("GeniusTestUser").addOnCompleteListener { task ->
                        task.isSuccessful
                    }
                }
                FirebaseMessaging.getInstance().unsubscribeFromTopic("smartatv").addOnCompleteListener { task ->
                    task.isSuccessful
                }
                // CLEAR_TASK with NEW_TASK leaves AuthenticationActivity as the only screen, so
                // back cannot reach signed-in screens.
                val intent = Intent(activity as Context, AuthenticationActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                startActivity(intent)
                activity?.finish()
            }
        }
        builder.setNegativeButton("NO") { dialog, _ ->
        }
        val dialog: Dialog = builder.create()
        // With cancel disabled, back and outside taps do nothing; the user must press Yes or NO.
        dialog.setCancelable(false)
        dialog.show()
    }

    private fun showLogoutDialog() {
        val builder = AlertDialog.Builder(context)
        builder.setTitle("StreamBox")
        builder.setMessage("Are you sure you want to log out?")
        builder.setPositiveButton("Yes") { dialog, _ ->
            // show loading spinner here
            (activity as UserInfoSettingActivity).showLoading()
            // Success needs both isSuccess and a 200 status code. Anything else hides the spinner
            // and shows the API error message.
            ApiClient.api().accountService().logout { response ->
                if (response.isSuccess() && (response.getData() as ApiResponse<*>).statusCode() == 200) {
                    // hide loading spinner
                    (activity as UserInfoSettingActivity).hideLoading()
                    // Google signout
                    var gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .requestIdToken(getString(R.string.server_client_id))
                        .build();
                    GoogleSignIn.getClient(activity as Context, gso).signOut()
                    // clear preferences
                    clearPreferences()
                    // Same topic handling as account deletion: the test name only on ".dev." URLs,
                    // "smartatv" always.
                    if (AppConfig.getBaseUrl().contains(".dev.")) {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("GeniusTestUser").addOnCompleteListener { task ->
                            task.isSuccessful
                        }
                    }
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("smartatv").addOnCompleteListener { task ->
                        task.isSuccessful
                    }
                    val intent =
                        Intent(activity as Context, AuthenticationActivity::class.java).apply {
                            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                    startActivity(intent)
                    activity?.finish()
                } else {
                    // hide loading spinner
                    (activity as UserInfoSettingActivity).hideLoading()

                    (activity as UserInfoSettingActivity).showMessageBar(
                        1,
                        (response.getError() as APIError).errorMessage()
                    )
                }
            }
        }
        builder.setNegativeButton("NO") { dialog, _ ->
        }
        val dialog: Dialog = builder.create()
        dialog.setCancelable(false)
        dialog.show()
    }

    /**
     * Clears specific preferences from SharedPreferences.
     *
     * Used during logout so that session-specific data is cleared from SharedPreferences.
     *
     * The following preferences are cleared:
     * - User name
     * - Access token
     * - Refresh token
     * - FCM token
     * - Session status
     * - Category information (both active and all categories)
     */
    private fun clearPreferences() {
        // Values are overwritten, not removed. Readers get the literal string "null" for these
        // three keys, an empty fcm_token and session "cleared".
        PreferenceUtils.putString(activity as Context, "USERNAME_PREFS", "null")
        PreferenceUtils.putString(activity as Context, "access_token", "null")
        PreferenceUtils.putString(activity as Context, "refresh_token", "null")
        PreferenceUtils.putString(activity as Context, "fcm_token", "")
        PreferenceUtils.putString(activity as Context, "session", "cleared")
        // Both category caches are reset so the next session does not start with the previous
        // user's lists.
        CategoriesRepo.getActiveCategories().value = null
        CategoriesRepo.getAllCategories().value = null
    }

    companion object
}
