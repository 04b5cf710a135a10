/*
 * Builds a leanback guided-step settings screen for the launcher. onCreateActions lays out a fixed
 * list of actions keyed by numeric IDs, and onResume fills the sub-menus of IDs 4 and 8 with
 * Enable/Disable choices read from preferences. onGuidedActionClicked maps each top-level ID to a
 * navigation, a system settings intent, a preference reset or an update check. Sub-choice clicks
 * come back through onSubGuidedActionClicked, which tells the two sub-menus apart by the intent
 * action stored on each choice. A custom stylist gives the ID-3 action its own header layout, and
 * several actions end the host activity with a RESULT_ACTION extra so the caller can react.
 */
package np.com.geniussystems.android.mobile.iptv.ui.fragments.settings

import android.app.Activity
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Toast

import androidx.leanback.widget.GuidedAction
import androidx.leanback.widget.GuidedActionsStylist
import androidx.lifecycle.ViewModelProvider

import java.lang.reflect.InvocationTargetException

import config.AppConfig
import com.brimevo.appUpdate.AppInstallActivity
import np.com.androidtv.main.TVMainActivityViewModel
import np.com.androidtv.utils.showProgressDialog
import np.com.geniussystems.android.mobile.iptv.AppResources
import np.com.geniussystems.android.mobile.iptv.defaultlauncher.DefaultLauncherHelper
import np.com.geniussystems.android.mobile.iptv.defaultlauncher.PreferenceHelper
import np.com.geniussystems.android.mobile.iptv.ui.activities.settings.AccessibilityActivity
import np.com.geniussystems.diagnosticapp.DiagnosticMainActivity
import np.com.geniussystems.library.client_sdk_android.model.AppUpdateConfig
import np.com.geniussystems.library.client_sdk_android.utils.SuccessResponse
import np.com.geniussystems.library.client_sdk_android.utils.TokenUtils
import np.com.geniussystems.library.client_sdk_android.utils.getPreference
import np.com.geniussystems.library.client_sdk_android.utils.putPreference

class LauncherSettingsFragment : GuidedStepSupportFragmentWithCoroutineScope() {

    /**
     * Obtained through a provider scoped to requireActivity, so the fragment shares the host
     * activity's instance; assigned at the start of onCreateActions.
     */
    private lateinit var viewModel: TVMainActivityViewModel

    // Builds a guided action with the given options
    private fun buildAction(
        id: Long,
        title: String,
        description: String,
        hasNext: Boolean = true,
        checkSet: Boolean = false,
        isEditable: Boolean = false,
        subActions: ArrayList<GuidedAction>? = null
    ): GuidedAction {
        // checkSet only sets the initial checked state, and a null subActions leaves the action
        // without a sub-menu.
        return GuidedAction.Builder(activity)
            .id(id)
            .title(title)
            .description(description)
            .hasNext(hasNext)
            .subActions(subActions)
            .checked(checkSet)
            .build()
    }

    override fun onProvideTheme(): Int = AppResources.style.LauncherSettingsTheme

    /**
     * Both sub-menus use checkSetId 1, so they are distinguished by the intent action string, not
     * by check set; the stored value is the choice title, "Enable" or "Disable", and super's
     * return value is passed through unchanged.
     */
    override fun onSubGuidedActionClicked(action: GuidedAction?): Boolean {
        if(action?.intent?.action == "SHOW_REMINDER") {
            action.intent?.getStringExtra("key")?.let {
                putPreference(requireContext(), "KEY_SHOW_REMINDER", it)
            }
        }
        if(action?.intent?.action == "TV_LISTING_TOGGLE") {
            action.intent?.getStringExtra("key")?.let {
                listingToggled = true
                putPreference(requireContext(), "KEY_TV_LISTING_TOGGLE", it)
            }
        }
        return super.onSubGuidedActionClicked(action)
    }

    override fun onResume() {
        super.onResume()
        // The choices are rebuilt on every resume so the checked item matches the stored
        // preference, for example after returning from another screen; with nothing stored, the
        // "Enable" item of ID 4 is checked.
        findActionById(4)?.let {
            val subActions = listOf("Enable", "Disable").map { menu ->
                return@map GuidedAction.Builder(activity).title(menu).description("")
                    .checkSetId(1).apply {
                        val intent = Intent("SHOW_REMINDER")
                        intent.putExtra("key", menu)
                        this.intent(intent)
                        // The comparison ignores case, so a stored "enable" still checks the
                        // "Enable" item.
                        if(getPreference(context, "KEY_SHOW_REMINDER", "Enable").equals(menu, true)) {
                            checked(true)
                        }
                    }.build()
            }
            // Clearing and refilling the list handed to buildAction in onCreateActions keeps the
            // action pointing at the same list object.
            val actionList = it.subActions ?: arrayListOf()
            actionList.clear()
            actionList.addAll(subActions)
        }

        // ID 8 is only added when TV listings permission is held, so without it findActionById
        // returns null and this block is skipped; its default choice is "Disable".
        findActionById(8)?.let {
            val subActions = listOf("Enable", "Disable").map { menu ->
                return@map GuidedAction.Builder(activity).title(menu).description("")
                    .checkSetId(1).apply {
                        val intent = Intent("TV_LISTING_TOGGLE")
                        intent.putExtra("key", menu)
                        this.intent(intent)
                        if(getPreference(context, "KEY_TV_LISTING_TOGGLE", "Disable").equals(menu, true)) {
                            checked(true)
                        }
                    }.build()
            }
            val actionList = it.subActions ?: arrayListOf()
            actionList.clear()
            actionList.addAll(subActions)
        }
    }

    /**
     * Display order follows the order of the add calls, not the IDs, so ID 3 is shown first as the
     * header and ID 7 last.
     */
    override fun onCreateActions(actions: MutableList<GuidedAction>, savedInstanceState: Bundle?) {

        viewModel =
        ViewModelProvider(requireActivity()).get(TVMainActivityViewModel::class.java)

        // Null when the fragment has no activity, in which case the ID-8 action is never added.
        val launcherHelper = activity?.let { DefaultLauncherHelper(it) }

        // These start empty and are filled in onResume once the actions exist.
        val notificationAccessOptions = ArrayList<GuidedAction>()
        val tvListingOptions = ArrayList<GuidedAction>()

        actions.add(buildAction(3, "Launcher Settings", "", hasNext = false, checkSet = true, isEditable = true))
        actions.add(buildAction(2, "Accessibility Settings", "Get access to the accessibility service"))
        actions.add(buildAction(4, "Show Reminder", "If accessibility service is disabled", subActions = notificationAccessOptions))
        actions.add(buildAction(5, "TV Listing Permission", "To access all available channels list"))

        launcherHelper?.let {
            if (it.hasReadTvListingsPermission()) {
                actions.add(buildAction(8, "TV Listing Setting", "Enable or Disable tv listing", subActions = tvListingOptions))
            }
        }

        actions.add(buildAction(6, "Notification Service", "To access system notifications"))
        actions.add(buildAction(10, "Reset Dashboard Apps", "Restores the default app order (app will restart to apply changes)."))
        actions.add(buildAction(1, "Refresh", "Force refresh the launcher"))

        actions.add(buildAction(9, "Diagnostic", "Run diagnostic"))
        actions.add(buildAction(7, "Check update", "Current version 1.1.5(15)"))

        // The 500 ms delay gives the actions grid time to exist, and the view check skips the call
        // if the fragment's view is already gone.
        Handler(Looper.getMainLooper()).postDelayed({ if (view != null) postFocusScrollStrategy() }, 500)


    }

    /**
     * Padding is applied before the reflective call, so it stays even when the layout manager has
     * no setFocusScrollStrategy method; those reflection exceptions are swallowed and the default
     * scrolling remains.
     */
    private fun postFocusScrollStrategy() {
        val layoutManager = guidedActionsStylist.actionsGridView.layoutManager
        try {
            // Add bottom padding to the actions list
            guidedActionsStylist.actionsGridView.setPadding(0, 0, 0, 32)

            // Set Focus scroll strategy
            val setFocusScrollStratgey = layoutManager!!.javaClass.getMethod("setFocusScrollStrategy", Int::class.javaPrimitiveType)
            // Invokes the method on the layout manager instance with the integer argument 1.
            setFocusScrollStratgey.invoke(layoutManager, 1)
        } catch (e: NoSuchMethodException) {
        } catch (e: IllegalAccessException) {
        } catch (e: InvocationTargetException) {
        }
    }

    /**
     * View type 1 is reserved for the ID-3 action and inflates the header layout; every other
     * action gets the default view holder.
     */
    override fun onCreateActionsStylist(): GuidedActionsStylist {
        return object : GuidedActionsStylist() {
            override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): GuidedActionsStylist.ViewHolder {
                return if (viewType == 1) {

                    val view = LayoutInflater.from(context).inflate(
                        AppResources.layout.launcher_settings_header,
                        viewGroup,
                        false
                    )
                    GuidedActionsStylist.ViewHolder(view)
                } else {
                    super.onCreateViewHolder(viewGroup, viewType)
                }
            }

            override fun getItemViewType(action: GuidedAction): Int {
                return if(action.id == 3L) {
                    1
                } else {
                    0
                }
            }
        }
    }

    /**
     * IDs 1 and 10 both finish with RESULT_OK and RESULT_ACTION "REFRESH", while 2 replaces this
     * screen with AccessibilityActivity and 5, 6 and 9 open another screen on top of it.
     */
    override fun onGuidedActionClicked(action: GuidedAction?) {

        when (action?.id) {
            1L -> {
                activity?.setResult(Activity.RESULT_OK, Intent().putExtra("RESULT_ACTION", "REFRESH"))
                activity?.finish()
            }
            2L -> {
                activity?.let {
                    it.startActivity(Intent(it, AccessibilityActivity::class.java))
                    it.finish()
                }
            }

            // Opens the system app-details page for a fixed package name, where the user can grant
            // the TV listing permission.
            5L -> {
                // Opens the app details settings screen to handle the permission
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                val uri = Uri.fromParts("package", "np.com.androidtv.custom.nettv", null)
                intent.data = uri
                activity?.startActivity(intent)
            }
            // On API 30 and above this targets the notification listener settings, otherwise the
            // general settings; resolveActivity is checked first so a device with no handler gets
            // a toast instead of a launch.
            6L -> {
                // Opens the system settings screen to handle notifications.
                val intent = Intent()
                intent.action =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS
                    } else {
                        Settings.ACTION_SETTINGS
                    }
                try {
                    val manager = activity?.packageManager
                    if (manager != null && intent.resolveActivity(manager) != null) {
                        activity?.startActivity(intent)
                    } else {
                        Toast.makeText(activity, "Cannot open notification settings on this device.", Toast.LENGTH_SHORT).show()
                    }
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(activity, "Cannot open notification settings.", Toast.LENGTH_SHORT).show()
                    e.printStackTrace()
                }
            }
            // Storing an empty string for the saved app list is what makes the caller fall back to
            // the default order after the refresh result.
            10L -> {
                activity?.let {
                    PreferenceHelper.putString(it, "smart_tv_launcher_app_list", "")
                }

                activity?.run {
                    setResult(Activity.RESULT_OK, Intent().putExtra("RESULT_ACTION", "REFRESH"))
                    finish()
                }
            }
            9L -> {
                val intent = Intent(context, DiagnosticMainActivity::class.java)
                activity?.startActivity(intent)
            }
            // Update check: the server's appVCode is compared with 15, so a response of 16 opens
            // AppInstallActivity and finishes this screen, while 15 or lower reports the app as up
            // to date.
            7L -> {
                Toast.makeText(requireContext(), "Checking for updates...", Toast.LENGTH_SHORT)
                    .show()
                // Assigned here before the request, so the callback can dismiss it.
                updateProgress = requireContext().showProgressDialog()
                // The user ID is derived from the stored access token, which is an empty string
                // when there is no activity.
                AppConfig.getInstance().getAppUpdateApi().checkAppUpdate(
                    TokenUtils.getUserId(activity?.let { getPreference(it, "access_token", "") } ?: ""),
                    "custom-nettv-ratv"
                ) {
                    // The callback can arrive after the fragment is detached, where requireContext
                    // would throw, so it returns early.
                    if (!isAdded) return@checkAppUpdate
                    if (it.isSuccess()) {
                        // The casts assume a successful result wraps a SuccessResponse whose data
                        // is an AppUpdateConfig; any other shape throws here.
                        val config = (it.getResponse() as SuccessResponse<*>).getData() as AppUpdateConfig
                        // A true redirectedToSplash also skips the install screen, and the else
                        // branch resets the flag so only one check is affected.
                        if (!AppInstallActivity.redirectedToSplash && config.appVCode > 15) {
                            val installIntent = Intent(activity, AppInstallActivity::class.java)
                            installIntent.putExtra("AppUpdateConfig", config)
                            activity?.startActivity(installIntent)
                            activity?.finish()
                        } else {
                            Toast.makeText(requireContext(), "App is up to date.", Toast.LENGTH_SHORT)
                                .show()
                            AppInstallActivity.redirectedToSplash = false
                            updateProgress.dismiss()
                        }
                    } else {
                        // A failed request gets the same cleanup as "no newer version", with its
                        // own message.
                        Toast.makeText(requireContext(), "Could not check for updates.", Toast.LENGTH_SHORT)
                            .show()
                        AppInstallActivity.redirectedToSplash = false
                        updateProgress.dismiss()
                    }
                }
            }

        }
    }

    /**
     * lateinit, so it can only be used after the ID-7 action has set it.
     */
    private lateinit var updateProgress: ProgressDialog
    companion object {
        /**
         * Held in the companion, so the value is shared by all instances of this fragment; it
         * becomes true once a TV listing choice is picked.
         */
        private var listingToggled = false
    }
}
