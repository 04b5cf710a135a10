/*
 * Runs the launch screen. It registers the device id and FCM token, clears cached category and
 * token LiveData, shows a stored splash image, and then decides where to send the user. With no
 * usable session it first calls the app-update API, and a successful response hands off to
 * AppInstallActivity. Otherwise checkLoginAndNavigate either loads login methods or logs in
 * silently from stored tokens. The login presenter answers through the LoginView callbacks, which
 * open AuthenticationActivity or TVMainActivity and finish this activity. Shared preferences carry
 * state between launches, such as the one-time start_up flag and the splash image URL.
 */
package np.com.geniussystems.android.mobile.iptv.ui.activities.splash

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.lib.background.manager.helper.BackgroundImageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.squareup.picasso.Picasso
import config.AppConfig
import config.FcmTokenStore
import java.io.IOException
import kotlinx.coroutines.launch
import np.com.androidtv.AuthenticationActivity
import np.com.androidtv.BaseActivity
import com.brimevo.appUpdate.AppInstallActivity
import np.com.androidtv.main.TVMainActivity
import np.com.androidtv.ui.livetv.LiveTV
import np.com.androidtv.ui.movie.detail.DetailBlankActivity
import np.com.androidtv.ui.tvShows.MoviesDetailActivity
import np.com.androidtv.ui.tvShows.model.ChildrenItem
import np.com.androidtv.utils.ContentTypeFlags
import np.com.geniussystems.android.mobile.iptv.MainApp
import np.com.geniussystems.android.mobile.iptv.R
import np.com.geniussystems.android.mobile.iptv.channelAndMovie.viewmodel.NimbleRepo
import np.com.geniussystems.android.mobile.iptv.databinding.SplashActivityBinding
import np.com.geniussystems.android.mobile.iptv.parseapi.ConfigParse
import np.com.geniussystems.android.mobile.iptv.parseapi.presenter.ParseImplementor
import np.com.geniussystems.android.mobile.iptv.parseapi.viewmodel.CategoriesRepo
import np.com.geniussystems.android.mobile.iptv.ui.activities.login.presenter.LoginImplementor
import np.com.geniussystems.android.mobile.iptv.ui.activities.login.presenter.LoginPresenter
import np.com.geniussystems.android.mobile.iptv.ui.activities.login.view.LoginView
import np.com.geniussystems.android.mobile.iptv.ui.fragments.profile.view.detail.model.UserDetailModelRepo
import np.com.geniussystems.library.client_sdk_android.UniqueAndroid
import np.com.geniussystems.library.client_sdk_android.model.AppUpdateConfig
import np.com.geniussystems.library.client_sdk_android.model.remote.UserDetailModel
import np.com.geniussystems.library.client_sdk_android.utils.PreferenceUtils
import np.com.geniussystems.library.client_sdk_android.utils.SuccessResponse
import np.com.geniussystems.library.client_sdk_android.utils.TokenUtils
import subscription.SubscriptionImplementor
import subscription.SubscriptionPresenter

/**
 * The activity is its own LoginView, so presenter results arrive in showProgress, showError,
 * hideProgress and onUserDetailReceived below.
 */
class SplashActivity : BaseActivity(), LoginView {
    /**
     * The default instance only fills the field until init replaces it with one built with this
     * activity; onUserDetailReceived uses the replaced instance.
     */
    private var parseImplementor: ParseImplementor = ParseImplementor()
    private var loginPresenter: LoginPresenter = LoginImplementor(this, this)
    private var subscriptionPresenter: SubscriptionPresenter = SubscriptionImplementor()
    private lateinit var binding: SplashActivityBinding
    /**
     * Set only in the successful update-check callback in init. onActivityResult's 909 branch and
     * showUpdateDialog read it, so they rely on that callback having run first; otherwise the read
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var updateConfig: AppUpdateConfig

    companion object {}

    /**
     * Besides returning the root view, this registers the device's ANDROID_ID with UniqueAndroid
     * before any other code here runs.
     */
    override fun getLayout(): View {
        UniqueAndroid.setID(
            Settings.Secure.getString(
                contentResolver,
                Settings.Secure.ANDROID_ID
            )
        )
        // The token arrives asynchronously, so FcmTokenStore.fcmToken may still hold an older
        // value while init proceeds; a failed task leaves it unchanged.
        FirebaseMessaging.getInstance().token
            .addOnCompleteListener { task ->
                if (!task.isSuccessful) return@addOnCompleteListener
                FcmTokenStore.fcmToken = ""
                FcmTokenStore.fcmToken = task.result
                "fcmToken = ${FcmTokenStore.fcmToken}"
            }
        // init and the other methods use binding, so they depend on this inflation having happened
        // first.
        binding = SplashActivityBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun init() {

        // Setting LiveData.value directly must happen on the main thread; any exception here is
        // swallowed so startup continues with whatever values remain.
        try {
            CategoriesRepo.categoryListLiveData.value = null
            CategoriesRepo.categoryLiveData.value = null
            NimbleRepo.getTokenLiveData().value = null
        } catch (ex: Exception) {
            ex.toString()
        }
        parseImplementor = ParseImplementor(this)
        setInitialConfig()
        setSplashBackground()
        // The update check runs only when there is no stored token or the session is expired; a
        // logged-in user goes straight to checkLoginAndNavigate.
        if (needsLogin()) {
            val token =
                PreferenceUtils.getString(this, "access_token", "null")
            AppConfig.getInstance().getAppUpdateApi()
                .checkAppUpdate(TokenUtils.getUserId(token), "custom-nettv-ratv") {
                        response ->
                    run {
                        if (response.isSuccess()) {
                            // The success payload is assumed to be a SuccessResponse wrapping an
                            // AppUpdateConfig; any other shape throws ClassCastException inside
                            // the callback.
                            updateConfig = (response.getResponse() as SuccessResponse<*>).getData() as AppUpdateConfig
                            Intent(this.baseContext, AppInstallActivity::class.java).apply {
                                putExtra("AppUpdateConfig", this@SplashActivity.updateConfig)
                                startActivity(this)
                            }.apply {
                                // Inside this apply the receiver is the Intent, which has no
                                // finish(), so this call finishes SplashActivity after the install
                                // screen has been started.
                                finish()
                            }
                        } else {
                            // Clearing the flag lets showUpdateDialog show its dialog again on a
                            // later pass.
                            AppInstallActivity.redirectedToSplash = false
                            checkLoginAndNavigate()
                        }
                    }
                }
        } else {
            checkLoginAndNavigate()
        }
        logIntentExtras(intent)
        binding.title.text = "v1.1.5-15"
        TokenUtils.init(this)
    }

    /**
     * The same name and code appear in the title set in init and in the appVCode > 15 checks, so a
     * version change has to update all of them together.
     */
    private fun setInitialConfig() {
        PreferenceUtils.putString(
            this, "APP_VERSION_NAME",
            "1.1.5"
        )
        PreferenceUtils.putString(
            this,
            "APP_VERSION_CODE", "15"
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // 909: returning from the unknown-sources settings screen; 15 is this build's version code
        if (requestCode == 909) {
            // Only a config whose appVCode is above 15 continues. Below API 26 (O) this branch
            // does nothing, because canRequestPackageInstalls exists only from O on.
            if (updateConfig.appVCode > 15) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val manager = packageManager
                    // If the user returned without granting install permission, the dialog is
                    // shown again, which can send them back to settings with request 909 once
                    // more.
                    if (manager != null && !manager.canRequestPackageInstalls()) {
                        showUpdateDialog()
                    } else {
                        Intent(this.baseContext, AppInstallActivity::class.java).apply {
                            putExtra("AppUpdateConfig", updateConfig)
                            startActivity(this)
                        }.run {
                            finish()
                        }
                    }
                }
            }
        }
        // Every listed result code leads to the same login check; any other result code does
        // nothing. super.onActivityResult is called only for requests 100 and 101.
        if (100 == requestCode) {
            when (resultCode) {
                RESULT_OK -> checkLoginAndNavigate()
                RESULT_CANCELED -> checkLoginAndNavigate()
                RESULT_FIRST_USER -> checkLoginAndNavigate()
            }
            super.onActivityResult(requestCode, resultCode, data)
        } else if (101 == requestCode) {
            when (resultCode) {
                RESULT_CANCELED -> {
                    finish()
                }
                RESULT_FIRST_USER -> {
                    finish()
                }

            }
            super.onActivityResult(requestCode, resultCode, data)
        }

    }

    /**
     * The dialog appears only when AppInstallActivity.redirectedToSplash is false and appVCode is
     * above 15. For example, appVCode 16 shows it, while 15 skips straight to the login check at
     * the end.
     */
    private fun showUpdateDialog() {
        if (!AppInstallActivity.redirectedToSplash) {
            if (updateConfig.appVCode > 15) {
                val builder = AlertDialog.Builder(ContextThemeWrapper(this, R.style.AlertDialogTheme))
                builder.setTitle(getString(R.string.update_available))
                builder.setMessage(getString(R.string.update_message))
                // The only button is "update now". On API 26+ without install permission it opens
                // the unknown-sources settings screen for request 909, whose result returns to
                // onActivityResult. With permission it starts the installer and finishes.
                builder.setNegativeButton(getString(R.string.update_now)) { _, _ ->
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        val manager = packageManager
                        if (manager != null && !manager.canRequestPackageInstalls()) {
                            Toast.makeText(this, getString(R.string.allow_unknown_sources), Toast.LENGTH_LONG).show()
                            startActivityForResult(Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES"), 909)
                        } else {
                            val intent = Intent(baseContext, AppInstallActivity::class.java)
                            intent.putExtra("AppUpdateConfig", updateConfig)
                            startActivity(intent)
                            finish()
                        }
                    }
                }
                val dialog: Dialog = builder.create()
                // Not cancelable, so back or an outside tap cannot skip the update.
                dialog.setCancelable(false)
                dialog.show()
                return
            }
        }
        // Reached when no dialog is shown; the flag is reset before continuing so a later call can
        // show the dialog.
        AppInstallActivity.redirectedToSplash = false
        checkLoginAndNavigate()
    }

    /**
     * The URL is written by loadSplashBackground, which runs after this method. An image fetched
     * during one launch is therefore shown on the next one, and the default background view is
     * hidden then.
     */
    private fun setSplashBackground() {
        if (PreferenceUtils.getString(this, "splas_background", "").isNotEmpty()) {
            val url = PreferenceUtils.getString(
                this,
                "splas_background",
                ""
            )
            Picasso.get().load(url).into(binding.logo)
            binding.background.visibility = View.GONE
        }
    }

    /**
     * Decides between the interactive login path (loadLoginMethods) and a silent re-login with
     * stored credentials.
     */
    private fun checkLoginAndNavigate() {
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task -> task.isSuccessful }
        // Returns true only on the first run after start_up is unset. That run always goes to
        // login methods, even if a token is stored.
        val isDeletedAndLoggedIn = deleteFcmToken()
        if (isDeletedAndLoggedIn) {
            loadLoginMethods()
        } else if (needsLogin()) {
            loadLoginMethods()
        } else {
            // The "null" default matches needsLogin's check, but needsLogin has already returned
            // false here, so a real token is present.
            val token =
                PreferenceUtils.getString(this, "access_token", "null")
            val id = PreferenceUtils.getString(
                MainApp.getContext()!!,
                "account_id",
                ""
            )
            val accountToken = PreferenceUtils.getString(
                MainApp.getContext()!!,
                "account_token",
                ""
            )
            val accountType = PreferenceUtils.getString(
                MainApp.getContext()!!,
                "account_type",
                ""
            )
            subscriptionPresenter.getSubscriptionInfo(
                TokenUtils.getUserId(token).toString(),
                TokenUtils.getUsername(token),
                TokenUtils.getOrganizationId(token)
            )
            // The results of this login come back through the LoginView callbacks in this class.
            loginPresenter.login(TokenUtils.getUserId(token), TokenUtils.getLoginId(token), "", id, accountToken, accountType, true, false)
            // Refreshes the stored splash image URL for the next launch; see setSplashBackground.
            loadSplashBackground()
        }
    }

    private fun loadLoginMethods() {
            loginPresenter.loadLoginMethods()

    }

    /**
     * True when access_token is missing or literally "null" (any case), or when session is
     * "expired" (any case). Example: token "Bearer x" and session "" gives false.
     */
    fun needsLogin(): Boolean {
        return PreferenceUtils.getString(
            this,
            "access_token",
            "null"
        ).equals("null", true) || PreferenceUtils.getString(
            this,
            "session",
            ""
        ).equals("expired", true)
    }

    fun logIntentExtras(intent: Intent) {
        val extras = intent.extras ?: return
        for (key in extras.keySet()) {
            "[$key=${extras.get(key)}]"
        }
    }

    /**
     * Opens AuthenticationActivity in a cleared new task, so back cannot return to the splash
     * screen.
     */
    override fun showProgress() {
        val intent = Intent(this, AuthenticationActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        startActivity(intent)
        finish()
    }

    /**
     * Same destination as showProgress; the error text is not shown here.
     */
    override fun showError(error: String?) {
        val intent = Intent(this, AuthenticationActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        startActivity(intent)
        finish()
    }

    override fun hideProgress() {
        val intent = Intent(applicationContext, TVMainActivity::class.java)
        intent.putExtras(getIntent())
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        // Because this line ORs onto the previous value, CLEAR_TOP is kept together with NEW_TASK
        // and CLEAR_TASK.
        intent.flags = intent.flags or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }

    /**
     * Loads configuration and then routes either to the main screen or to a deep-link target.
     */
    override fun onUserDetailReceived(userDetailModel: UserDetailModel) {
        PreferenceUtils.putString(
            this,
            "device_location",
            userDetailModel.userModel.district
        )
        // This read defaults to "" rather than the "null" used elsewhere in this class.
        val token =
            PreferenceUtils.getString(this, "access_token", "")

        parseImplementor.setApiService(TokenUtils.getUserId(token))
        // The !! requires UserDetailModelRepo to hold a model when this callback runs; otherwise
        // it throws NullPointerException.
        parseImplementor.loadConfiguration(
            TokenUtils.getOrganizationId(token), TokenUtils.getUserId(token).toString(), UserDetailModelRepo.getUserDetailModel().value!!.userModel.id
        )

        // Only VIEW and SEARCH intents are treated as deep links; any other launch goes to the
        // main screen carrying this intent's extras.
        if (intent.action != Intent.ACTION_VIEW && intent.action != Intent.ACTION_SEARCH) {
            val intent = Intent(applicationContext, TVMainActivity::class.java)
            intent.putExtras(getIntent())
            intent.flags =
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            intent.putExtra("user_detail_model", userDetailModel)
            startActivity(intent)
            finish()
        } else {
            // A missing Uri becomes Uri.EMPTY, whose path segments list is empty, so firstOrNull()
            // is null and the final else branch is taken.
            val data = intent.data ?: Uri.EMPTY
            val path = data.pathSegments
            if (path.firstOrNull() == "channel") {
                lifecycleScope.launch {
                    val intent = Intent(applicationContext, TVMainActivity::class.java)
                    intent.putExtras(getIntent())
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    // This assignment replaces the previous one, so the effective flags are
                    // NEW_TASK and CLEAR_TASK.
                    intent.flags =
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    intent.putExtra("user_detail_model", userDetailModel)
                    // The last segment is passed on, so /channel/abc sends "abc", and a bare
                    // /channel sends "channel".
                    intent.putExtra("CHANNEL_PROVIDER", path.last())
                    startActivity(intent)
                    finish()
                }
            } else if (path.firstOrNull() == "program") {
                // The block has no suspension point, so the code after finish() still runs to the
                // end before lifecycleScope is cancelled on destroy.
                lifecycleScope.launch {
                    val intent = Intent(applicationContext, TVMainActivity::class.java)
                    intent.putExtras(getIntent())
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    intent.flags =
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    intent.putExtra("user_detail_model", userDetailModel)
                    startActivity(intent)
                    finish()
                    // Expects /program/<type>/<id>. For example, /program/<liveTvType>/12.0 opens
                    // LiveTV with channel_id 12. Fewer than three segments, or a non-integer type,
                    // opens only the main screen. The target starts after TVMainActivity, so it sits above the main
                    // screen.
                    if (path.size > 2 && path[1].toIntOrNull() != null &&
                        (path[1].toInt() != ConfigParse.liveTvType || path[2].toDoubleOrNull() != null)) when {
                        // The id is parsed as a double and then truncated, so "7.9" gives
                        // channel_id 7. The earlier condition guarantees path[2] parses for this
                        // type.
                        path[1].toInt() == ConfigParse.liveTvType -> {
                            val liveTvIntent = Intent(applicationContext, LiveTV::class.java)
                            liveTvIntent.putExtra("channel_id", path[2].toDouble().toInt())
                            startActivity(liveTvIntent)
                        }
                        // when takes the first matching branch, so if two ConfigParse type values
                        // were equal, the earlier branch wins. A type matching no branch opens
                        // only the main screen.
                        path[1].toInt() == ConfigParse.playlistType -> {
                            ContentTypeFlags.isVod = false
                            // The card is passed to MoviesDetailActivity as a Gson JSON string,
                            // with callId taken unparsed from the third path segment.
                            val card = ChildrenItem(streamType = "playlist", callId = path[2])
                            val mIntent = Intent(applicationContext, MoviesDetailActivity::class.java)
                            mIntent.putExtra("card", Gson().toJson(card))
                            mIntent.putExtra("category_name", "N/A")
                            this@SplashActivity.startActivity(mIntent)
                        }
                        path[1].toInt() == ConfigParse.vodType -> {
                            ContentTypeFlags.isVod = true
                            val card = ChildrenItem(streamType = "vod", callId = path[2])
                            val mIntent =
                                Intent(applicationContext, MoviesDetailActivity::class.java)
                            mIntent.putExtra("card", Gson().toJson(card))
                            mIntent.putExtra("category_name", "N/A")
                            this@SplashActivity.startActivity(mIntent)
                        }
                        path[1].toInt() == ConfigParse.seriesType -> {
                            ContentTypeFlags.isVod = true
                            val card = ChildrenItem(streamType = "series", callId = path[2])
                            val mIntent =
                                Intent(applicationContext, MoviesDetailActivity::class.java)
                            mIntent.putExtra("card", Gson().toJson(card))
                            mIntent.putExtra("category_name", "N/A")
                            this@SplashActivity.startActivity(mIntent)
                        }
                        // The third segment goes through as a slug string, with no numeric check.
                        path[1].toInt() == ConfigParse.detailType -> {
                            val mIntent =
                                Intent(applicationContext, DetailBlankActivity::class.java)
                            mIntent.putExtra("slug", path[2])
                            startActivity(mIntent)
                        }
                    }
                }

            } else {
                // Any other deep-link path gets the same main-screen launch as a non-deep-link
                // intent.
                val intent = Intent(applicationContext, TVMainActivity::class.java)
                intent.putExtras(this.getIntent())
                intent.flags =
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                intent.putExtra("user_detail_model", userDetailModel)
                startActivity(intent)
                finish()
            }
        }
    }

    /**
     * Missing start_up counts as true, so a fresh install deletes its FCM token once. The flag is
     * written false before the delete, so later calls return false even if the delete fails.
     */
    private fun deleteFcmToken(): Boolean {
        var response = false
        if (PreferenceUtils.getBoolean(
                this,
                "start_up",
                true
            )
        ) {
            PreferenceUtils.putBoolean(this, "start_up", false)
            response = true
            // Runs on a separate thread so the main thread is not blocked by the token delete.
            Thread {
                try {
                    FirebaseMessaging.getInstance().deleteToken()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }.start()
        }
        return response
    }

    /**
     * Needs both a resource URL and a non-empty token. Here the token's "null" default from other
     * methods is not used, so an absent token simply skips the fetch.
     */
    private fun loadSplashBackground() {
        if (PreferenceUtils.getString(
                this,
                "RESOURCE_URL",
                ""
            ).isNotEmpty() && PreferenceUtils.getString(
                this,
                "access_token",
                ""
            ) != ""
        ) {
            val appMode = PreferenceUtils.getString(this, "RESOURCE_URL", "")
            // Only the literal "Bearer " prefix is removed for the API key; the user, organization
            // and username below are read from the full stored token.
            val apiKey = PreferenceUtils.getString(this, "access_token", "").replace("Bearer ", "")
            val backgroundImageManager = BackgroundImageManager(
                this,
                appMode,
                "smart-tv-atv-splash",
                apiKey,
                TokenUtils.getUserId(PreferenceUtils.getString(this, "access_token", "")).toString(),
                TokenUtils.getOrganizationId(PreferenceUtils.getString(this, "access_token", "")),
                TokenUtils.getUsername(PreferenceUtils.getString(this, "access_token", ""))
            )
            // Only the first image is kept. A failed result or an empty list leaves the previously
            // stored URL in place.
            backgroundImageManager.loadImages { result ->
                val data = result.getOrNull()
                if (data != null && data.images.isNotEmpty()) {
                    PreferenceUtils.putString(this, "splas_background", data.images[0])
                }
            }
        }
    }
}
