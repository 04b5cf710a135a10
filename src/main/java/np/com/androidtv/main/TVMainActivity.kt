/*
 * Runs the TV home screen. On creation it registers its receivers and an activity-result launcher,
 * and sends users without a valid session to the splash screen. Otherwise it starts an idle timer,
 * view models and observers, then runs a background coroutine that logs in, checks for updates,
 * loads launcher apps, categories and channels, registers for push messaging and starts two
 * monitoring services. The fields lastInteractionTime and isInBackground are written by lifecycle
 * callbacks, the screen receiver and onUserInteraction, and read by the idle runnable, which opens
 * the screen saver. The logout paths clear credentials, sign out of Google, leave push topics,
 * close picture-in-picture and restart at the splash screen.
 */
package np.com.androidtv.main

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.lib.background.manager.helper.BackgroundImageManager
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import coil.load
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.firebase.messaging.FirebaseMessaging
import com.jaldarix.contentProvider.db.AppDatabase
import errorlog.ErrorLog
import errorlog.ErrorLogger
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lock.LockPreferences
import api.client.ApiClient
import com.brimevo.appUpdate.AppInstallActivity
import np.com.androidtv.ui.notification.NotificationCountViewModel
import np.com.androidtv.ui.update.EventHandler
import np.com.androidtv.ui.update.FragmentUtils
import np.com.androidtv.ui.update.NewDesignFragment
import np.com.geniussystems.android.adsdk.lib.APIConfig
import np.com.geniussystems.android.adsdk.lib.AdSdk
import np.com.geniussystems.android.adsdk.lib.Config
import np.com.geniussystems.android.adsdk.lib.DeviceConfig
import np.com.geniussystems.android.adsdk.lib.Location
import np.com.geniussystems.android.adsdk.lib.UserConfig
import np.com.geniussystems.android.mobile.iptv.R
import np.com.geniussystems.android.mobile.iptv.channelAndMovie.viewmodel.NimbleRepo
import np.com.geniussystems.android.mobile.iptv.databinding.TvActivityMainBinding
import np.com.geniussystems.android.mobile.iptv.defaultlauncher.DefaultLauncherHelper
import np.com.geniussystems.android.mobile.iptv.defaultlauncher.PreferenceHelper
import np.com.geniussystems.android.mobile.iptv.parseapi.presenter.ParseImplementor
import np.com.geniussystems.android.mobile.iptv.parseapi.viewmodel.CategoriesRepo
import np.com.geniussystems.android.mobile.iptv.ui.activities.login.presenter.LoginImplementor
import np.com.geniussystems.android.mobile.iptv.ui.activities.login.presenter.LoginPresenter
import np.com.geniussystems.android.mobile.iptv.ui.activities.settings.LauncherSettingsActivity
import np.com.geniussystems.android.mobile.iptv.ui.activities.splash.SplashActivity
import np.com.geniussystems.diagnosticapp.DiagnosticService
import np.com.geniussystems.lib.systemstats.service.SystemStatsService
import np.com.geniussystems.lib.systemstats.utils.LockScreen
import np.com.geniussystems.library.client_sdk_android.UniqueAndroid
import np.com.geniussystems.library.client_sdk_android.model.AppUpdateConfig
import np.com.geniussystems.library.client_sdk_android.model.fcm.FcmDetailsModel
import np.com.geniussystems.library.client_sdk_android.model.notification.Notification
import np.com.geniussystems.library.client_sdk_android.presenter.nav.subscriberservicechecker.model.SubscriptionInfoViewModel
import np.com.geniussystems.library.client_sdk_android.utils.AppUtils
import np.com.geniussystems.library.client_sdk_android.utils.NetworkUtils
import np.com.geniussystems.library.client_sdk_android.utils.PrefUtils
import np.com.geniussystems.library.client_sdk_android.utils.UrlConfig
import np.com.geniussystems.screensaver.ScreenSaverMainActivity
import np.com.geniussystems.stb.account.utils.Const
import np.com.geniussystems.trp.data.core.trp.Trp
import np.com.geniussystems.trp.data.core.trp.TrpClient
import np.com.geniussystems.trp.data.features.seltevia.data.models.TrpGlobal
import np.com.geniussystems.trp.data.features.seltevia.data.models.TrpPlatform
import storage.LocalStore
import subscription.SubscriptionImplementor as SubscriptionInfoImplementor
import subscription.SubscriptionPresenter as SubscriptionInfoPresenter
import subscriptionstate.SubscriptionRepo

@Suppress("SENSELESS_COMPARISON")
class TVMainActivity : FragmentActivity() {

    /**
     * Implemented by whatever fragment sits in content_container_movies. findActiveFragment casts
     * to it, and setObservers passes each debounced connectivity value to it.
     */
    interface NetworkStatusListener {
        fun onNetworkStatusChange(isConnected: Boolean = false)
    }

    /**
     * Registered in initLauncherAndReceivers, which runs before the session check in onCreate, so
     * it is set whenever onActivityResult can use it for request code 1069. Launching it before
     * that point throws UninitializedPropertyAccessException.
     */
    lateinit var launcherSettingResultHandler: ActivityResultLauncher<Intent>
    /**
     * Set by showLoading and dismissed by hideLoading. hideLoading leaves the field pointing at
     * the dismissed dialog, and its isShowing check keeps a second dismiss from running.
     */
    private var loadingDialog: ProgressDialog? = null
    private lateinit var tvBinding: TvActivityMainBinding
    /**
     * This and mainViewModel stay null until initViewModels runs. Every use goes through ?., so
     * broadcasts that arrive before that, or after onCreate returns early for an invalid session,
     * only do nothing.
     */
    private var notificationViewModel: NotificationCountViewModel? = null
    private var mainViewModel: TVMainActivityViewModel? = null
    /**
     * Used only by showAccessibilityReminder, which returns early while this is null.
     */
    private var launcherHelper: DefaultLauncherHelper? = null

    // Tracks screen on/off so the idle timer does not fire while the screen is off
    private val screenReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // On ACTION_SCREEN_ON the interaction time is reset, so the idle countdown restarts from
        // the moment the screen came back, not from the last key press before it went off.
        override fun onReceive(context: Context, intent: Intent?) {
            when (intent?.action) {
                Intent.ACTION_SCREEN_OFF -> isInBackground = true
                Intent.ACTION_SCREEN_ON -> {
                    isInBackground = false
                    lastInteractionTime = System.currentTimeMillis()
                }
            }
        }
    }
    /**
     * Found by id in onCreate or created in onRequestPermissionsResult. onBackPressed delegates to
     * it, so while it is null the back key does nothing.
     */
    private var designFragment: NewDesignFragment? = null
    /**
     * Read by the idle runnable as now minus this value. It starts at 0, but onResume sets it
     * before the first check, which runs 60 s after onCreate. Example: with a 600000 ms timeout
     * and a last key press at time t, the first check at or after t + 600000 opens the screen
     * saver, which can be up to one check interval later.
     */
    private var lastInteractionTime: Long = 0
    /**
     * True after onPause, onStop, screen off or launchScreenSaver. False after onResume, screen on
     * or any user interaction. While it is true, the idle check never opens the screen saver.
     */
    private var isInBackground = false
    /**
     * Assigned in initLauncherAndReceivers before the session check, so onDestroy can use it even
     * when onCreate finished early.
     */
    private lateinit var audioManager: AudioManager
    /**
     * A no-op listener. The same instance is passed to requestAudioFocus and abandonAudioFocus so
     * the two calls refer to one focus holder.
     */
    private var audioFocusListener: AudioManager.OnAudioFocusChangeListener? = null
    /**
     * This handler and its runnable are kept so onDestroy can cancel the repeating idle check.
     * Both stay null when onCreate returns before startIdleTimer.
     */
    private var idleCheckHandler: Handler? = null
    private var idleCheckRunnable: Runnable? = null

    /**
     * A local "LOGOUT" broadcast only closes this activity. It clears nothing and calls no server.
     */
    private val finishReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            finish()
        }
    }

    /**
     * Builds a Notification from the broadcast extras, with missing extras becoming empty strings.
     * It adds the notification under key 1 and asks the main view model to recount, so the badge
     * updates.
     */
    private var notificationReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            val title = intent?.getStringExtra("notification_title") ?: ""
            val message = intent?.getStringExtra("notification_message") ?: ""
            val notification =
                Notification(title = title, message = message)
            notificationViewModel?.addNotification(Pair(1, notification))
            mainViewModel?.refreshNotificationCount()
        }
    }

    /**
     * A local "logout_intent" broadcast wipes stored credentials first and then runs forceLogout
     * with the optional message. The server is never contacted on this path.
     */
    private var logoutReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            clearStoredCredentials()

            val message = intent?.getStringExtra("message") ?: ""

            forceLogout(message)
        }
    }

    private var subscriptionViewModel: SubscriptionInfoViewModel? = null

    /**
     * Runs on Dispatchers.IO from onCreate. It reads the stored account values once and derives
     * reseller, subscriber and serial from the access token through AppUtils. It then starts the
     * login and the asynchronous requests. At the end it switches to the main thread to hide the
     * progress bar, and only then starts the services and the lock check.
     */
    @SuppressLint("HardwareIds", "ImplicitSamInstance", "SimpleDateFormat")
    private suspend fun initNetworkCalls() {
        tvBinding.progressBar.visibility = View.VISIBLE
        val accessToken = PrefUtils.getString(
            this,
            "access_token", ""
        )
        val accountId = PrefUtils.getString(this, "account_id", "")
        val accountToken = PrefUtils.getString(
            this,
            "account_token", ""
        )
        val accountType = PrefUtils.getString(this, "account_type", "")
        val loginPresenter: LoginPresenter = LoginImplementor(this)
        val iptvHomeFutureTask: SubscriptionInfoPresenter = SubscriptionInfoImplementor()
        // Logs in again with the stored account values. The third argument is passed as an empty
        // string and both flags as true.
        loginPresenter.login(
            AppUtils.getResellerId(accessToken),
            AppUtils.getUserName(accessToken),
            "",
            accountId,
            accountToken,
            accountType,
            true,
            true
        )
        // On success the body is cast to AppUpdateConfig. The installer is opened, and this
        // activity finished, only when the installer is not already active and appVCode exceeds
        // 15. Example: appVCode 16 opens it, while 15 or lower changes nothing. A failed request
        // is ignored.
        ApiClient.api().appUpdateService().checkAppUpdate(
            AppUtils.getResellerId(accessToken),
            "custom-nettv-ratv"
        ) { result ->
            if (result.isSuccess()) {
                val appUpdateConfig = result.getData().getBody() as AppUpdateConfig
                if (!AppInstallActivity.isActive()) {
                    if (appUpdateConfig.appVCode > 15) {
                        val intent = Intent(baseContext, AppInstallActivity::class.java)
                        intent.putExtra("AppUpdateConfig", appUpdateConfig)
                        startActivity(intent)
                        finish()
                    }
                }
            }
        }

        // Sets up the shared trp client. It does nothing when no "trp" preference is stored.
        setupTrp(this)
        ApiClient.api().launcherService().getLauncherApps(
            AppUtils.getResellerId(accessToken).toString(),
            AppUtils.getSubscriberId(accessToken),
            AppUtils.getSerial(accessToken),
            "pro-home-page"
        ) { result ->
            if (result.isSuccess()) {
                // Only a 200 response code stores the launcher app list. Any other code, or a
                // failed request, keeps whatever list was saved before.
                when (result.getData().getCode()) {
                    200 -> {
                        PreferenceHelper.saveLauncherApps(
                            this,
                            result.getData().getBody()
                        )
                    }

                    else -> { }
                }
            }
        }
        // Requests subscription info for the account derived from the token.
        iptvHomeFutureTask.getSubscriptionInfo(
            AppUtils.getResellerId(accessToken).toString(),
            AppUtils.getSubscriberId(accessToken),
            AppUtils.getSerial(accessToken)
        )
        LocalStore.init(AppDatabase.getDatabase(this))

        // Resets the shared category, channel filter and token holders to null on the main thread
        // before the fetches below refill them. An exception from the reset is caught, so the
        // fetches still run.
        try {
            withContext(Dispatchers.Main) {
                CategoriesRepo.liveCategories.value = null
                CategoriesRepo.filterChannel.value = null
                NimbleRepo.getTokenLiveData().value = null
            }

        } catch (e: Exception) {
            e.toString()
        }
        val implementor = ParseImplementor(this)
        implementor.fetchCategories(AppUtils.getResellerId(accessToken))
        implementor.fetchChannels(
            AppUtils.getSerial(accessToken),
            AppUtils.getResellerId(accessToken).toString(), AppUtils.getSubscriberId(accessToken).toInt()
        )

        // Its result reaches observeScreenIdleSetting, which writes the banner and idle-timeout
        // preferences.
        mainViewModel?.fetchScreenIdleSetting()

        // Only a successful token request builds the FCM record, so on failure nothing is sent.
        // The record holds the serial, platform, OS codename, device version, two fixed strings,
        // the token, and the current time-zone name formatted with pattern "z".
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                task.exception
            } else {
                val token = task.result
                val fcmDetailsModel =
                    FcmDetailsModel(
                        AppUtils.getSerial(accessToken),
                        "android", Build.VERSION.CODENAME, AppUtils.getDeviceVersion(),
                        "15", "1.1.5", token!!,
                        SimpleDateFormat("z", Locale.getDefault()).format(System.currentTimeMillis()), "", ""
                    )
                ApiClient.api().launcherService().sendFcmDetails(
                    fcmDetailsModel
                ) { result ->
                    if (result.isSuccess()) {
                        result.getData().getCode()
                    }
                }
            }
        }
        // A resource base URL containing ".dev." also subscribes to the test topic. Every install
        // subscribes to "smartatv". logout and forceLogout unsubscribe from the same two names, so
        // all three places must stay in step.
        if (ApiClient.getResourceBaseUrl().contains(".dev."))
            FirebaseMessaging.getInstance().subscribeToTopic("GeniusTestUser")
                .addOnCompleteListener { task -> task.isSuccessful }

        FirebaseMessaging.getInstance().subscribeToTopic("smartatv")
            .addOnCompleteListener { task -> task.isSuccessful }

        notificationViewModel?.fetchNotificationCount(
            AppUtils.getResellerId(accessToken).toString(),
            AppUtils.getSubscriberId(accessToken), AppUtils.getSerial(accessToken)
        )

        // Starts loading the watermark and promotion images.
        setUpBackgroundManagerHelperFragmentForWaterMark()
        // The progress bar is hidden on the main thread, after every request above has been
        // started but not necessarily finished.
        withContext(Dispatchers.Main) {
            tvBinding.progressBar.visibility = View.GONE
        }

        // The services are started only here. onStop stops them, so after a stop and restart
        // without recreating the activity they stay stopped.
        startSystemStatsService()
        startDiagnosticService()

        // The lock check runs last, after all requests have been started. onResume repeats it.
        lockAppIfNeeded()
    }

    /**
     * Each provider is scoped to this activity, so the same instances survive configuration
     * changes. The application is passed through AndroidViewModelFactory for view models that need
     * it.
     */
    private fun initViewModels() {
        notificationViewModel = ViewModelProvider(
            this, ViewModelProvider.AndroidViewModelFactory(
                application
            )
        )[NotificationCountViewModel::class.java]
        mainViewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(
                application
            ))[TVMainActivityViewModel::class.java]
        subscriptionViewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(
                application
            ))[SubscriptionInfoViewModel::class.java]
    }

    /**
     * Compares class names against the running service list. Since API 26 that list holds at least
     * the caller's own services, which is all this check needs for the two services it is used
     * with.
     */
    private fun isServiceRunning(serviceClass: Class<*>): Boolean {
        val manager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Int.MAX_VALUE)) {
            if (serviceClass.name == service.service.className) {
                return true
            }
        }
        return false
    }

    /**
     * A missing access_token reads as "null" through its default, so it counts as invalid, and so
     * does the "null" written by clearStoredCredentials. A session value of "expired" also counts.
     * Example: after clearStoredCredentials the session is "cleared", but the access token is
     * "null", so the result is true.
     */
    private fun isSessionInvalid(context: Context): Boolean {
        return (PrefUtils.getString(context, "access_token", "null")
            .equals("null", ignoreCase = true)
                || PrefUtils.getString(context, "session", "").equals("expired", ignoreCase = true))
    }

    /**
     * isInBackground is set first so the idle runnable cannot open a second screen saver while
     * this one is shown. onResume clears it on return. The values the screen saver needs are
     * passed as extras derived from the current access token.
     */
    private fun launchScreenSaver() {
        val accessToken = PrefUtils.getString(this, "access_token", "")
        isInBackground = true
        val intent = Intent(this@TVMainActivity, ScreenSaverMainActivity::class.java)
        intent.putExtra(
            "BANNER_SLIDER_TIME", PrefUtils.getBannerSliderTime(this@TVMainActivity)
        )
        intent.putExtra("RESOURCE_BASE_URL", ApiClient.getResourceBaseUrl())
        intent.putExtra("RESELLER_ID", AppUtils.getResellerId(accessToken).toString())
        intent.putExtra("SUBSCRIBER_ID", AppUtils.getSubscriberId(accessToken))
        intent.putExtra("SERIAL", AppUtils.getSerial(accessToken))
        intent.putExtra("TOKEN", accessToken)
        startActivity(intent)
    }

    /**
     * Runs in a lifecycleScope coroutine on the main thread. It opens the lock screen in a new
     * task with CLEAR_TOP only while "is_locked" is set. A failure to start the lock screen is
     * caught and ignored.
     */
    private fun lockAppIfNeeded() {
        lifecycleScope.launch {
            if (LockPreferences.getBoolean("is_locked")) {
                val lockIntent = Intent(this@TVMainActivity, LockScreen::class.java)
                lockIntent.flags =
                    Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                try {
                    startActivity(lockIntent)
                } catch (e: Exception) {
                    "Failed to start LockScreen: ${e.message}"
                }
            }
        }
    }

    /**
     * Server-side logout. The two services are stopped before the request, whatever its outcome.
     * Only a successful result with code 200 clears credentials and restarts at the splash screen.
     * Any other result hides the loader and shows the server's message, or R.string.mis_out when
     * there is none, and keeps the stored session.
     */
    private fun logout(message: String = "") {

        if (isServiceRunning(DiagnosticService::class.java)) {
            stopService(Intent(this, DiagnosticService::class.java))
        }
        if (isServiceRunning(SystemStatsService::class.java)) {
            stopService(Intent(this, SystemStatsService::class.java))
        }

        ApiClient.api().accountService().logout { result ->
            if (result.isSuccess() && result.getData().getCode() == 200) {
                hideLoading()

                if (message.isNotEmpty()) {
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
                }

                val gso =
                    GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .requestIdToken(getString(R.string.google_default_web_client_id)).build()
                GoogleSignIn.getClient(this, gso).signOut()
                clearStoredCredentials()
                val quitPipIntent = Intent("QUIT_PIP")
                LocalBroadcastManager.getInstance(this)
                    .sendBroadcast(quitPipIntent)
                if (ApiClient.getResourceBaseUrl()
                        .contains(".dev.")
                )
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("GeniusTestUser")
                        .addOnCompleteListener { task -> task.isSuccessful }

                FirebaseMessaging.getInstance().unsubscribeFromTopic("smartatv")
                    .addOnCompleteListener { task -> task.isSuccessful }

                val intent = Intent(this, SplashActivity::class.java)
                // CLEAR_TOP, TASK_ON_HOME and NEW_TASK together start the splash screen in a task
                // placed over the home screen. The same three flags are used in forceLogout,
                // checkSubscriptionRestart and the REFRESH result.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_TASK_ON_HOME)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
                finish()

            } else {
                hideLoading()
                val error = result.getError()
                var errorMessage = error.getMessage()
                if (null == errorMessage)
                    // Falls back to the app's own string when the error has no message.
                    errorMessage = ContextCompat.getString(this, R.string.mis_out)
                Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Repeats the client-side half of logout without calling the server. It neither stops services
     * nor clears credentials, so the caller must clear them first, as logoutReceiver does.
     */
    private fun forceLogout(message: String) {
        if (message.isNotEmpty()) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        }

        val gso =
            GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(getString(R.string.google_default_web_client_id)).build()
        GoogleSignIn.getClient(this, gso).signOut()
        val quitPipIntent = Intent("QUIT_PIP")
        LocalBroadcastManager.getInstance(this).sendBroadcast(quitPipIntent)
        if (ApiClient.getResourceBaseUrl()
                .contains(".dev.")
        )
            FirebaseMessaging.getInstance().unsubscribeFromTopic("GeniusTestUser")
                .addOnCompleteListener { task -> task.isSuccessful }

        FirebaseMessaging.getInstance().unsubscribeFromTopic("smartatv")
            .addOnCompleteListener { task -> task.isSuccessful }

        val intent = Intent(this, SplashActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_TASK_ON_HOME)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finish()

    }

    /**
     * Writes "null" into the token keys, which isSessionInvalid treats as signed out on the next
     * start. It resets the preference helper and ApiClient and drops the cached categories and
     * channel filter.
     */
    private fun clearStoredCredentials() {
        PrefUtils.putString(this, "USERNAME_PREFS", "null")
        PrefUtils.putString(this, "access_token", "null")
        PrefUtils.putString(this, "refresh_token", "null")
        PrefUtils.putString(this, "fcm_token", "")
        PrefUtils.putString(this, "session", "cleared")
        PreferenceHelper.clearAll(this)
        ApiClient.reset()
        CategoriesRepo.liveCategories.value = null
        CategoriesRepo.filterChannel.value = null
    }

    /**
     * Reads only the first element of the setting list, so an empty list throws
     * IndexOutOfBoundsException. Negative values fall back to defaults. Example: bannerSliderTime
     * -1 becomes 10, and idleTimeMillisecond -1 becomes 600000 (ten minutes). Both are stored as
     * Int.
     */
    private fun observeScreenIdleSetting() {
        val settingLV = mainViewModel?.getScreenIdleSetting()
        settingLV?.observe(this) { setting ->
            var bannerSliderTime = setting[0].bannerSliderTime
            var idleTimeMillisecond = setting[0].idleTimeMillisecond
            if (bannerSliderTime < 0) bannerSliderTime = 10
            if (idleTimeMillisecond < 0) idleTimeMillisecond = 600000
            PrefUtils.putInt(
                this@TVMainActivity,
                "BANNER_SLIDER_TIME",
                bannerSliderTime.toInt()
            )
            // startIdleTimer reads this preference once, and only when the system screen-off
            // timeout is not positive. A new value therefore applies from the next time the timer
            // is started.
            PrefUtils.putInt(
                this@TVMainActivity,
                "SCREEN_IDLE_TIME_OUT",
                idleTimeMillisecond.toInt()
            )
        }
    }

    /**
     * On API 26 and above it builds an AudioFocusRequest with game usage, music content type and
     * delayed gain allowed, and passes the listener when one is set. Older versions use the
     * stream-based call. Any exception on either path is ignored.
     */
    private fun requestAudioFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                val playbackStream = AudioAttributes.CONTENT_TYPE_MUSIC
                val focusRequestBuilder = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                val playbackAttributesBuilder = AudioAttributes.Builder()
                playbackAttributesBuilder.setUsage(AudioAttributes.USAGE_GAME)
                playbackAttributesBuilder.setContentType(playbackStream)
                focusRequestBuilder.setAudioAttributes(playbackAttributesBuilder.build())
                focusRequestBuilder.setAcceptsDelayedFocusGain(true)
                audioFocusListener?.let { focusRequestBuilder.setOnAudioFocusChangeListener(it) }
                val focusRequest = focusRequestBuilder.build()
                audioManager.requestAudioFocus(focusRequest)
            } catch (e: Exception) { }
        } else {
            try {
                @Suppress("DEPRECATION")
                audioManager.requestAudioFocus(
                    audioFocusListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN
                )
            } catch (e: Exception) { }
        }
    }

    /**
     * Acts only while Const.restartApp is set and the current subscription value has isExpiry ==
     * 1. The flag is cleared before restarting so a later resume does not restart again. While the
     * value is null, the flag stays set and is checked again on the next resume.
     */
    private fun checkSubscriptionRestart() {
        if (Const.restartApp) {
            val subInfoModelLiveData = SubscriptionRepo.getSubscriptionLiveData()
            val subInfoModel = subInfoModelLiveData.value
            if (subInfoModel != null && subInfoModel.isExpiry == 1) {
                Const.restartApp = false

                Toast.makeText(this@TVMainActivity, "App will restart to apply the purchased package.", Toast.LENGTH_SHORT).show()

                val intent = Intent(this@TVMainActivity, SplashActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_TASK_ON_HOME)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
                finish()
            }
        }
    }

    /**
     * Request code 104 finishes this activity when the result carries "flag" true, whatever the
     * result code. Request code 1069 needs RESULT_OK and dispatches on EXTRA_PREFERENCE_SETTINGS.
     * Unknown or missing settings types do nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 104) {
            if (data?.getBooleanExtra("flag", false) == true) {
                finish()
            }
        }
        if (requestCode == 1069 && resultCode == RESULT_OK) {
            val settingsType = data?.getStringExtra("EXTRA_PREFERENCE_SETTINGS")
            if (settingsType != null) {
                when (settingsType) {
                    "preference_launcher_settings" ->
                        launcherSettingResultHandler.launch(
                            Intent(
                                this, LauncherSettingsActivity::class.java
                            )
                        )
                    "preference_system_settings" ->
                        EventHandler().openSystemSettings(this@TVMainActivity)
                }
            }
        }
    }

    /**
     * Back presses go only to the design fragment and the super method is not called, so back
     * never closes this activity.
     */
    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        designFragment?.handleBackPress()
    }

    /**
     * Receivers and the result launcher are registered before the session check. That way
     * onDestroy can unregister them even when onCreate returns early. View models are created
     * before setObservers and observeScreenIdleSetting, which use them through ?. and would
     * otherwise do nothing. The network work is started last, on the IO dispatcher.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tvBinding = TvActivityMainBinding.inflate(layoutInflater)
        setContentView(tvBinding.root)
        designFragment = supportFragmentManager.findFragmentById(R.id.content_container_movies) as NewDesignFragment?

        ApiClient.setRefreshFlag(false)

        initLauncherAndReceivers()

        if (isSessionInvalid(this)) {
            val intent = Intent(this, SplashActivity::class.java)
            startActivity(intent)
            finish()
            return
        }

        ApiClient.initialize(this, false)
        startIdleTimer()
        initViewModels()
        setObservers()
        observeScreenIdleSetting()

        // Passes the device's ANDROID_ID to UniqueAndroid before any request starts.
        UniqueAndroid.setID(Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID))
        lifecycleScope.launch(Dispatchers.IO) {
            initNetworkCalls()
        }
    }

    private fun initLauncherAndReceivers() {
        // On the first launch the flag is set and the launcher app list is stored as an empty
        // string. Later launches leave both as they are.
        val runFirstTime = PreferenceHelper.getBoolean(this, "IS_FIRST_LAUNCH", false)
        // Check for run first time
        if (!runFirstTime) {
            // Update boolean
            PreferenceHelper.putBoolean(
                this,
                "IS_FIRST_LAUNCH",
                true
            )
            PreferenceHelper.putString(
                this,
                "smart_tv_launcher_app_list",
                ""
            )
        }

        audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
        audioFocusListener = AudioManager.OnAudioFocusChangeListener {}

        // Keeps the screen from turning off while this activity is shown, so the activity's own
        // idle timer decides when to leave the home screen.
        this.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        launcherHelper = DefaultLauncherHelper(this)
        // These three local receivers are unregistered in onDestroy. The screen receiver is a
        // platform registration and is unregistered there as well.
        LocalBroadcastManager.getInstance(applicationContext).registerReceiver(
            notificationReceiver,
            IntentFilter("notification_intent")
        )
        LocalBroadcastManager.getInstance(applicationContext).registerReceiver(
            logoutReceiver, IntentFilter("logout_intent")
        )
        LocalBroadcastManager.getInstance(applicationContext).registerReceiver(
            finishReceiver, IntentFilter("LOGOUT")
        )
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_SCREEN_ON)
        filter.addAction(Intent.ACTION_SCREEN_OFF)
        registerReceiver(screenReceiver, filter)
        // Handles results from the launcher settings screen. RESULT_OK with "LOGOUT" true shows
        // the loader and runs the server logout. RESULT_ACTION "REFRESH" restarts at the splash
        // screen. Any other result, or a cancelled one, is ignored.
        launcherSettingResultHandler =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                if (result.resultCode == RESULT_OK) {
                    if (result.data != null && result.data!!.getBooleanExtra("LOGOUT", false)) {
                        showLoading();
                        logout();
                    } else {
                        val resultStr = result.data?.getStringExtra("RESULT_ACTION")
                        if (resultStr == "REFRESH") {
                            val i = Intent(
                                this@TVMainActivity, SplashActivity::class.java
                            )
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            i.addFlags(Intent.FLAG_ACTIVITY_TASK_ON_HOME)
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            startActivity(i)
                            finish()
                        }
                    }
                }
            }
        // Runs before the session check, so with an empty stored token it skips setup entirely.
        configureAdSdk()
    }


    /**
     * Undoes what onCreate set up: local receivers, the pending idle check, the screen receiver,
     * audio focus and both services. Removing the runnable stops the self-rescheduling idle loop.
     */
    override fun onDestroy() {
        LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(
            notificationReceiver
        )
        LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(
            logoutReceiver
        )
        LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(
            finishReceiver
        )
        idleCheckRunnable?.let { idleCheckHandler?.removeCallbacks(it) }
        unregisterReceiver(screenReceiver)
        audioManager.abandonAudioFocus(audioFocusListener)
        if (isServiceRunning(DiagnosticService::class.java)) {
            stopService(Intent(this, DiagnosticService::class.java))
        }
        if (isServiceRunning(SystemStatsService::class.java)) {
            stopService(Intent(this, SystemStatsService::class.java))
        }
        super.onDestroy()
    }

    /**
     * Key handling needs a current NewDesignFragment. Any key first notifies it through
     * onRemoteKeyEvent. While its overlay is open, center, down and up are consumed. While its
     * slider is active, left, right and center are consumed, and up and down are swallowed with no
     * action. All other cases go to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        val currentFragment = FragmentUtils.getFragmentActivity(this)
            ?: return super.onKeyDown(keyCode, event)

        val navigaterFragment = FragmentUtils.getCurrentFragment(currentFragment) as NewDesignFragment?

        if (navigaterFragment != null) {
            navigaterFragment.onRemoteKeyEvent()
            val overlayPanel = navigaterFragment.getOverlayPanel()

            // While the overlay is open, up/down/center are routed to it
            if (overlayPanel != null && overlayPanel.isOpen()) {
                return when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_CENTER -> {
                        navigaterFragment.onOverlayCenterPressed()
                        true
                    }

                    KeyEvent.KEYCODE_DPAD_DOWN -> {
                        // Repeat events are consumed but ignored, so holding the key moves the
                        // overlay by one step only.
                        if (event != null && event.repeatCount == 0) {
                            navigaterFragment.onOverlayDownPressed()
                        }
                        true
                    }

                    KeyEvent.KEYCODE_DPAD_UP -> {
                        if (event != null && event.repeatCount == 0) {
                            navigaterFragment.onOverlayUpPressed()
                        }
                        true
                    }

                    else -> super.onKeyDown(keyCode, event)
                }
            }
            if (navigaterFragment.isSliderActive()) {
                when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_LEFT -> {
                        // As with the overlay, a held key moves the slider by one step only.
                        if (event != null && event.repeatCount == 0) {
                            navigaterFragment.onSliderLeftPressed()
                        }
                    }

                    KeyEvent.KEYCODE_DPAD_RIGHT -> {
                        if (event != null && event.repeatCount == 0) {
                            navigaterFragment.onSliderRightPressed()
                        }
                    }

                    KeyEvent.KEYCODE_DPAD_CENTER -> {
                        navigaterFragment.onSliderCenterPressed()
                    }

                    KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN -> {

                    }

                    else -> return super.onKeyDown(keyCode, event)
                }
                return true
            }
            return super.onKeyDown(keyCode, event)
        }

        return super.onKeyDown(keyCode, event)
    }

    /**
     * Every intent delivered to the running activity sends QUIT_PIP, the same action the logout
     * paths send.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val quitPipIntent = Intent("QUIT_PIP")
        LocalBroadcastManager.getInstance(this).sendBroadcast(quitPipIntent)
    }

    override fun onPause() {
        super.onPause()
        isInBackground = true
    }

    /**
     * For request 6996 the fragment is added only when the container is empty, whatever the grant
     * results are. It is also kept in designFragment for back handling.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 6996) {
            if (null == supportFragmentManager.findFragmentById(R.id.content_container_movies)) {
                designFragment = NewDesignFragment()
                supportFragmentManager.beginTransaction().add(R.id.content_container_movies, designFragment!!).commit()
            }
        }
    }

    /**
     * The lock check runs before anything else. Marking the activity foreground and resetting the
     * interaction time restarts the idle countdown. The accessibility reminder runs 5 s later in
     * lifecycleScope, and its own checks stop it from posting twice.
     */
    override fun onResume() {
        super.onResume()
        lockAppIfNeeded()
        requestAudioFocus()
        isInBackground = false
        lastInteractionTime = System.currentTimeMillis()
        checkSubscriptionRestart()
        lifecycleScope.launch {
            delay(5000)
            showAccessibilityReminder()
        }
    }

    /**
     * Paired with the unregister call in onStop, so connectivity updates arrive only while the
     * activity is started.
     */
    override fun onStart() {
        super.onStart()
        mainViewModel?.registerNetworkCallback(applicationContext)
    }

    override fun onStop() {
        super.onStop()
        isInBackground = true
        mainViewModel?.unregisterNetworkCallback()

        if (isServiceRunning(DiagnosticService::class.java)) {
            stopService(Intent(this, DiagnosticService::class.java))
        }
        if (isServiceRunning(SystemStatsService::class.java)) {
            stopService(Intent(this, SystemStatsService::class.java))
        }
    }

    /**
     * The platform calls this for key, touch and trackball events sent to this activity. It
     * restarts the idle countdown and clears the background flag.
     */
    override fun onUserInteraction() {
        super.onUserInteraction()
        lastInteractionTime = System.currentTimeMillis()
        if (isInBackground) {
            isInBackground = false
        }
    }

    /**
     * Returns early when the helper is missing, the accessibility service is already enabled, a
     * reminder time is stored, or KEY_SHOW_REMINDER is not "Enable" (case-insensitive). Otherwise
     * it posts one notification and stores the current time. That stored time blocks every later
     * post while the preference keeps it.
     */
    private fun showAccessibilityReminder() {
        val lastTime = PrefUtils.getString(this, "ACCESSIBILITY_NOTIFICATION_CANCEL_TIME", "")
        val showReminderKey =
            PrefUtils.getString(this, "KEY_SHOW_REMINDER", "Enable")
        if (launcherHelper == null || launcherHelper!!.isAccessibilityServiceEnabled() || lastTime != "" || !showReminderKey.equals("Enable", ignoreCase = true)) {
            return
        }
        notificationViewModel?.addNotification(
            Pair(
                1, Notification(
                    title = "Accessibility Service Required",
                    message = "To set this Launcher as default, enable Accessibility Service from Settings.",
                    action = "accessibility",
                )
            )
        )
        mainViewModel?.refreshNotificationCount()
        PrefUtils.putString(this, "ACCESSIBILITY_NOTIFICATION_CANCEL_TIME", System.currentTimeMillis().toString())
    }

    /**
     * Starts the service only when it is not already running. On API 26 and above it uses
     * startForegroundService, which requires the service to call startForeground shortly after it
     * starts.
     */
    private fun startSystemStatsService() {
        val serviceIntent = Intent(this, SystemStatsService::class.java)
        if (!isServiceRunning(SystemStatsService::class.java)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // For API 26 (Oreo) and above
                this.startForegroundService(serviceIntent)
            } else {
                this.startService(serviceIntent)
            }
        }
    }

    /**
     * Same pattern as startSystemStatsService, for the diagnostic service.
     */
    private fun startDiagnosticService() {
        val serviceIntent = Intent(this, DiagnosticService::class.java)
        if (!isServiceRunning(DiagnosticService::class.java)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // For API 26 (Oreo) and above
                this.startForegroundService(serviceIntent)
            } else {
                this.startService(serviceIntent)
            }
        }
    }

    // Periodically checks for inactivity and opens the screen saver once the timeout has passed
    private fun startIdleTimer() {
        // The timeout is the system screen_off_timeout when it is positive. Otherwise it falls
        // back to the stored SCREEN_IDLE_TIME_OUT, defaulting to 600000 ms. Example: a system
        // value of 300000 gives five minutes, while a read failure yields 0 and so uses the
        // preference. The value is fixed for the lifetime of this timer.
        val idleTimeMillisecond = try {
            Settings.System.getInt(contentResolver, "screen_off_timeout")
        } catch (e: Exception) {
            0
        }.let { systemTimeout ->
            systemTimeout.takeIf { it > 0 }
                ?: PrefUtils.getInt(this@TVMainActivity, "SCREEN_IDLE_TIME_OUT", 600000)
        }
        // The handler uses the main looper, so the runnable reads lastInteractionTime and
        // isInBackground on the same thread that lifecycle callbacks and receivers write them on.
        val handler = Handler(Looper.getMainLooper())
        // Inactivity is checked once a minute, so the screen saver opens between the timeout and
        // the timeout plus 60 s after the last interaction.
        val idleCheckInterval: Long = 60000
        val runnable = object : Runnable {
            override fun run() {
                val inactiveDuration = System.currentTimeMillis() - lastInteractionTime
                if (!isInBackground && inactiveDuration >= idleTimeMillisecond) {
                    launchScreenSaver()
                }
                // The check reschedules itself every minute whether or not the screen saver was
                // launched, so the loop runs until the activity is destroyed.
                handler.postDelayed(this, idleCheckInterval)
            }
        }
        idleCheckHandler = handler
        idleCheckRunnable = runnable
        handler.postDelayed(runnable, idleCheckInterval)
    }

    /**
     * Hides only the progress bar.
     */
    fun hideMainContent() {
        tvBinding.progressBar.visibility = View.GONE
    }

    /**
     * Dismisses any dialog still showing before creating a new one, so repeated calls leave one
     * dialog on screen.
     */
    fun showLoading() {
        hideLoading()
        loadingDialog = AppUtils.showProgressDialog(this)
    }

    /**
     * Skips the dismiss while the activity is finishing.
     */
    fun hideLoading() {
        if (loadingDialog != null && loadingDialog!!.isShowing && !isFinishing) {
            loadingDialog!!.dismiss()
        }
    }

    /**
     * Collects the network status flow in lifecycleScope until the activity is destroyed.
     * debounce(500) delivers only the last value after 500 ms without a change. Example: connected
     * to disconnected to connected within 300 ms delivers only connected. The listener is looked
     * up again for each value, so a replaced fragment still receives updates.
     */
    @OptIn(FlowPreview::class)
    private fun setObservers() {
        lifecycleScope.launch {
            mainViewModel?.getNetworkStatus()?.debounce(500)
                ?.collect { isConnected ->
                    findActiveFragment()?.onNetworkStatusChange(isConnected)
                }
        }
    }

    /**
     * Builds the image manager with the token stripped of its "Bearer " prefix. The first image
     * from the list becomes the watermark, and the second one, when present, becomes the promotion
     * image. An empty or null list changes nothing, and loading errors are caught and ignored.
     */
    private fun setUpBackgroundManagerHelperFragmentForWaterMark() {
        val accessToken = PrefUtils.getString(this, "access_token", "")
        val backgroundImageManager = BackgroundImageManager(
            this, ApiClient.getResourceBaseUrl(), "watermark", accessToken.replace("Bearer ", ""),
            AppUtils.getResellerId(accessToken).toString(),
            AppUtils.getSerial(accessToken), AppUtils.getSubscriberId(accessToken)
        )
        lifecycleScope.launch {
            backgroundImageManager.imageList.observeForever { backgrounds ->
                if (backgrounds?.isNotEmpty() == true) {
                    try {
                        tvBinding.ivWaterMark.load(backgrounds[0]?.imageUrl) {
                            target {
                                tvBinding.ivWaterMark.setImageDrawable(it)
                            }
                        }
                        // Example: with a single image, imageUrl is null, so the promotion view is
                        // first made visible and then hidden by the check below.
                        val imageUrl = if (backgrounds.size > 1) backgrounds[1]?.imageUrl else null
                        tvBinding.ivPromotion.visibility = View.VISIBLE
                        tvBinding.ivPromotion.load(imageUrl) {
                            // A null or empty URL hides the promotion view. Otherwise the loaded
                            // drawable is set on it.
                            if ((imageUrl?.isEmpty() == true) or (imageUrl == null) or (imageUrl == "")) {
                                tvBinding.ivPromotion.visibility = View.GONE
                            } else {
                                target {
                                    tvBinding.ivPromotion.setImageDrawable(it)
                                }
                            }
                        }
                    } catch (e: Exception) { }
                }
            }
        }
    }

    /**
     * The ad SDK is set up only when an access token is stored. The base URL falls back to
     * UrlConfig.defaultBaseUrl() when ApiClient has none, and the location is passed as two empty
     * strings.
     */
    private fun configureAdSdk() {
        val accessToken = PrefUtils.getString(this, "access_token", "")
        if (!accessToken.isEmpty()) {
            val userConfig = UserConfig(
                AppUtils.getResellerId(accessToken).toString(),
                AppUtils.getSerial(accessToken),
                AppUtils.getSubscriberId(accessToken)
            )
            val apiConfig =
                APIConfig(ApiClient.getBaseUrl() ?: UrlConfig.defaultBaseUrl(), accessToken)
            val deviceConfig = DeviceConfig("android", Location("", ""))
            AdSdk.initialize(
                Config(
                    userConfig, apiConfig, deviceConfig
                )
            )
        }
    }

    /**
     * as? yields null when the container is empty or its fragment does not implement
     * NetworkStatusListener. The status update is then dropped.
     */
    private fun findActiveFragment(): NetworkStatusListener? {
        val fragment = supportFragmentManager.findFragmentById(R.id.content_container_movies)
        return fragment as? NetworkStatusListener
    }

    /**
     * trp is shared by every instance. It stays null until setupTrp finds a non-empty "trp"
     * preference.
     */
    companion object {
        var trp: Trp? = null

        /**
         * Builds the global context from the current time, network type, token-derived ids and a
         * new random UUID per call, plus a fixed platform description. It then initializes
         * TrpClient with the token, pellaNor and the stored "resources" value. Any exception is
         * logged under source "trpSetup" with the serial and does not propagate.
         */
        fun setupTrp(context: Context) {
            val accessToken = PrefUtils.getString(context, "access_token", "")
            val pellaNor = PrefUtils.getString(context, "trp", "")
            try {
                if (pellaNor.isNotEmpty()) {
                    trp = Trp.getInstance(context)
                    val trpGlobal =
                        TrpGlobal(
                            Date().time,
                            NetworkUtils.getNetworkType(context),
                            AppUtils.getResellerId(accessToken),
                            AppUtils.getSubscriberId(accessToken).toInt(),
                            AppUtils.getSerial(accessToken),
                            UUID.randomUUID().toString()
                        )
                    val trpPlatform = TrpPlatform(5, "ANDROID_TV", Build.DEVICE, Build.MODEL, "NETTV")
                    TrpClient.initialize(
                        trpPlatform,
                        trpGlobal,
                        accessToken,
                        pellaNor,
                        PrefUtils.getString(context, "resources", "")
                    )
                }
            } catch (e: Exception) {
                ErrorLogger.getInstance(context).log(
                    "Failed", ErrorLog.Builder()
                        .setSource("trpSetup")
                        .setSerial(AppUtils.getSerial(accessToken))
                        .setStatus("Failed")
                        .build()
                )
            }
        }
    }
}
