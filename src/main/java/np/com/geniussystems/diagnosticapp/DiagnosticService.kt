/*
 * Goes into the foreground in onCreate, then one coroutine on the main dispatcher loops: run the
 * diagnostics, send the report, wait. A failure in either step is only logged and the loop goes
 * on. onDestroy cancels the scope, which ends the loop at its next suspension.
 */
package np.com.geniussystems.diagnosticapp

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import np.com.geniussystems.diagnosticlib.Diagnostics
import np.com.geniussystems.diagnosticlib.network.Api
import np.com.geniussystems.diagnosticlib.network.UrlProvider
import np.com.geniussystems.diagnosticlib.trace.TraceDefault

/**
 * Foreground service that runs the diagnostics in the background and sends each report, once on
 * start and then every hour until it is stopped.
 */
class DiagnosticService : Service() {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        // notification() is evaluated first, so on Android O and later its channel exists before
        // startForeground uses it.
        startForeground(NOTIFICATION_ID, notification())
        val api = Api(this)
        val diagnostics = Diagnostics(api, UrlProvider(this), TraceDefault(this))
        scope.launch {
            while (isActive) {
                try {
                    api.sendReport(diagnostics.run().report)
                } catch (e: Exception) {
                    // A cancellation during a run is caught here too; the delay below then throws
                    // again and ends the loop.
                    Log.w(TAG, "diagnostics report not sent: ${e.message}")
                }
                // The wait starts after a run ends, so runs are one hour plus one run's duration
                // apart.
                delay(INTERVAL_MS)
            }
        }
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    @Suppress("DEPRECATION")
    private fun notification(): Notification {
        // Notification channels exist only from Android O; older versions build the notification
        // without one.
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "Diagnostics", NotificationManager.IMPORTANCE_LOW)
            )
            Notification.Builder(this, CHANNEL_ID)
        } else {
            Notification.Builder(this)
        }
        return builder.setContentTitle("Diagnostics")
            .setSmallIcon(android.R.drawable.stat_sys_warning)
            .build()
    }

    companion object {
        private const val TAG = "DiagnosticService"
        private const val CHANNEL_ID = "diagnostics"
        private const val NOTIFICATION_ID = 7101
        /**
         * 60 × 60 × 1000 = 3,600,000 ms, one hour.
         */
        private const val INTERVAL_MS = 60 * 60 * 1000L
    }
}
