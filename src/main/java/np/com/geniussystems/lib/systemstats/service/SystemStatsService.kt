/*
 * onCreate starts the foreground notification, reads the device ID and launches three coroutines
 * on the IO dispatcher. One sends the static stats and then runs the OTA check; the other two loop
 * the moderate and frequent uploads. The SupervisorJob keeps one coroutine's failure from
 * cancelling the others, and onDestroy cancels all three. Each reading is taken fresh just before
 * its upload.
 */
package np.com.geniussystems.lib.systemstats.service

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Build
import android.os.Environment
import android.os.IBinder
import android.os.StatFs
import android.os.SystemClock
import android.provider.Settings
import android.util.Log
import api.StatsApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import np.com.geniussystems.lib.systemstats.model.FrequentDeviceInfo
import np.com.geniussystems.lib.systemstats.model.ModerateDeviceInfo
import np.com.geniussystems.lib.systemstats.model.StaticDeviceInfo
import np.com.geniussystems.lib.systemstats.otaupdate.OTAUpdate

/**
 * Foreground service that uploads the device's stats: the static data once, the moderate data
 * every 15 minutes and the frequent data every minute; it checks for an OTA update on start.
 */
class SystemStatsService : Service() {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun onBind(intent: Intent?): IBinder? = null

    @SuppressLint("HardwareIds")
    override fun onCreate() {
        super.onCreate()
        startForeground(NOTIFICATION_ID, notification())
        // When ANDROID_ID is null, Build.UNKNOWN is used as the ID for the API and for every
        // upload.
        val serial = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID) ?: Build.UNKNOWN
        val api = StatsApi("", packageName, serial)
        scope.launch {
            upload { api.staticStats(serial, staticInfo()) }
            // The OTA check waits for the static upload to finish, whether or not it succeeded. It
            // is not wrapped by upload, so an exception here ends only this coroutine.
            OTAUpdate.checkOtaUpdate(this@SystemStatsService, "", serial, packageName)
        }
        scope.launch {
            while (isActive) {
                upload { api.moderateStats(serial, moderateInfo()) }
                // The delay follows each upload, so the period is 15 minutes plus the upload's
                // time.
                delay(MODERATE_INTERVAL_MS)
            }
        }
        scope.launch {
            while (isActive) {
                upload { api.frequentStats(serial, frequentInfo()) }
                delay(FREQUENT_INTERVAL_MS)
            }
        }
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    /**
     * The returned response is not inspected; only thrown exceptions are caught and logged. A
     * cancellation caught here makes the next delay throw, which ends its loop.
     */
    private suspend fun upload(call: suspend () -> retrofit2.Response<Unit>) {
        try {
            call()
        } catch (e: Exception) {
            Log.w(TAG, "stats not sent: ${e.message}")
        }
    }

    private fun staticInfo(): StaticDeviceInfo {
        // versionName may be null, and a failed lookup also gives null rather than stopping the
        // static upload.
        val appVersion = try {
            packageManager.getPackageInfo(packageName, 0).versionName
        } catch (e: Exception) {
            null
        }
        return StaticDeviceInfo(Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE, Build.DISPLAY, appVersion)
    }

    private fun moderateInfo(): ModerateDeviceInfo {
        // Storage is measured on the data partition; availableBytes counts the space usable by
        // apps.
        val stat = StatFs(Environment.getDataDirectory().path)
        return ModerateDeviceInfo(stat.totalBytes, stat.availableBytes, memoryInfo().totalMem)
    }

    @Suppress("DEPRECATION")
    private fun frequentInfo(): FrequentDeviceInfo {
        val connectivity = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        // Free memory comes from ActivityManager and time since boot from elapsedRealtime, which
        // counts deep sleep. The network's type name is null when no network is active.
        return FrequentDeviceInfo(
            memoryInfo().availMem,
            SystemClock.elapsedRealtime(),
            connectivity.activeNetworkInfo?.typeName
        )
    }

    /**
     * A new MemoryInfo is filled on each call, so every reading is current.
     */
    private fun memoryInfo(): ActivityManager.MemoryInfo = ActivityManager.MemoryInfo().also {
        (getSystemService(ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(it)
    }

    @Suppress("DEPRECATION")
    private fun notification(): Notification {
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "System stats", NotificationManager.IMPORTANCE_LOW)
            )
            Notification.Builder(this, CHANNEL_ID)
        } else {
            Notification.Builder(this)
        }
        return builder.setContentTitle("System stats")
            .setSmallIcon(android.R.drawable.stat_sys_upload)
            .build()
    }

    companion object {
        private const val TAG = "SystemStatsService"
        private const val CHANNEL_ID = "system_stats"
        private const val NOTIFICATION_ID = 7102
        /**
         * 60,000 ms is one minute; 15 × 60 × 1000 = 900,000 ms is fifteen minutes.
         */
        private const val FREQUENT_INTERVAL_MS = 60 * 1000L
        private const val MODERATE_INTERVAL_MS = 15 * 60 * 1000L
    }
}
