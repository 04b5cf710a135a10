/*
 * Shows an app update being installed and hands off to SplashActivity when it ends. onCreate reads
 * the AppUpdateConfig from the launching intent, gives it to the view model, starts a colour pulse
 * on the frame and binds AppInstallService. Once the connection arrives, the activity registers
 * itself as the install listener and starts the service with that config. Service callbacks go
 * through runOnUiThread into the view model. onMessage and onFinished set redirectedToSplash, open
 * SplashActivity and finish.
 */
package com.brimevo.appUpdate

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import app.update.download.AppUpdateDownloadSnapshot as DownloadSnapshot
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch
import np.com.geniussystems.android.mobile.iptv.databinding.ActivityAppInstallBinding
import np.com.geniussystems.android.mobile.iptv.ui.activities.splash.SplashActivity
import np.com.geniussystems.library.client_sdk_android.model.AppUpdateConfig
import scope.ScopedActivity

class AppInstallActivity : ScopedActivity(), AppInstallService.InstallListener {

    companion object {
        /**
         * Set to true just before each switch to SplashActivity in onMessage and onFinished, and
         * never set back to false in this class.
         */
        var redirectedToSplash = false

        /** True from onCreate to onDestroy of an instance, so callers do not open a second one. */
        private var active = false

        fun isActive(): Boolean = active
    }

    private lateinit var viewModel: AppInstallViewModel
    private var binding: ActivityAppInstallBinding? = null

    /**
     * Assigned only in onServiceConnected. Reading it before the connection arrives throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mService: AppInstallService
    private var bound = false
    /**
     * Set in onCreate before bindService, so it is ready by the time onServiceConnected uses it.
     */
    private lateinit var appUpdateConfig: AppUpdateConfig

    private val mConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            // This smart cast throws ClassCastException if the binder is not a LocalBinder.
            service as AppInstallService.LocalBinder
            mService = service.service
            bound = true
            mService.setListener(this@AppInstallActivity)
            // ServiceConnection callbacks run on the main thread, so start runs in a launched
            // coroutine instead of blocking this callback.
            launch {
                mService.start(appUpdateConfig)
            }
        }
        // Android calls this only when the service connection is lost, not after unbindService, so
        // clearing the flag is the only step here.
        override fun onServiceDisconnected(arg0: ComponentName) { bound = false }
    }

    override fun onAppStarted(appName: String) {
        runOnUiThread { viewModel.setAppName(appName) }
    }

    override fun onMessage(msg: String) {
        redirectedToSplash = true
        runOnUiThread { Toast.makeText(this, msg, Toast.LENGTH_LONG).show() }
        startActivity(Intent(this, SplashActivity::class.java))
        finish()
    }

    override fun onStatus(msg: String) {
        runOnUiThread { viewModel.showError(msg) }
    }

    override fun onReset() {
        runOnUiThread { viewModel.reset() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        active = true
        viewModel = ViewModelProvider(this)[AppInstallViewModel::class.java]
        binding = ActivityAppInstallBinding.inflate(layoutInflater)
        setContentView(binding?.root)

        // The cast throws if the extra is missing or has another type, so the launching intent
        // must carry an AppUpdateConfig under this key.
        appUpdateConfig = intent.getSerializableExtra("AppUpdateConfig") as AppUpdateConfig
        viewModel.onConfigLoaded(appUpdateConfig)
        // Runs after onConfigLoaded so the screen starts from its reset state with the config
        // already in place.
        viewModel.reset()

        ViewColorAnimator.startColorPulse(WeakReference(binding?.frame))
        // BIND_AUTO_CREATE creates the service if it is not already running.
        bindService(Intent(this, AppInstallService::class.java), mConnection, BIND_AUTO_CREATE)
    }

    override fun onStop() {
        super.onStop()
        // Clearing bound keeps a later onStop from calling unbindService again on a connection
        // that is no longer bound.
        if (bound) { unbindService(mConnection); bound = false }
    }

    override fun onDestroy() {
        active = false
        super.onDestroy()
    }

    override fun onSnapshot(snapshot: DownloadSnapshot) {
        runOnUiThread { viewModel.onSnapshotReady(snapshot) }
    }

    override fun onProgress(snapshot: DownloadSnapshot) {
        runOnUiThread { viewModel.onProgressSnapshot(snapshot) }
    }

    override fun onFinished() {
        redirectedToSplash = true
        startActivity(Intent(this, SplashActivity::class.java))
        finish()
    }
}
