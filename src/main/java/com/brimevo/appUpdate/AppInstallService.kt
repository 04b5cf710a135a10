/*
 * Runs one app update as a bound, sticky service. start creates a DownloadTracker and an
 * AppInstallHelper and launches the download. Progress callbacks feed the tracker and pass
 * snapshots to the InstallListener, and the finished stream goes to ApkInstaller. Install results
 * come back as PACKAGE_INSTALL_COMPLETE broadcasts to installReceiver, which uses the stats
 * counters to call either onInstallComplete or installNext. Download errors are sent as the same
 * broadcast with a failure status, so both outcomes pass through one receiver.
 */
package com.brimevo.appUpdate

import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInstaller
import android.os.Binder
import android.os.IBinder
import app.update.download.AppUpdateDownloadSnapshot as DownloadSnapshot
import app.update.download.DownloadTracker
import java.io.File
import java.io.IOException
import java.io.InputStream
import kotlinx.coroutines.launch
import np.com.geniussystems.library.client_sdk_android.model.AppUpdateConfig

class AppInstallService : UpdateService(),
    InstallStatusReceiver.InstallStatusListener,
    AppInstallHelper.DownloadListener {

    /**
     * Receives install status, snapshots and progress callbacks.
     */
    interface InstallListener {
        fun onReset()
        fun onSnapshot(snapshot: DownloadSnapshot)
        fun onProgress(snapshot: DownloadSnapshot)
        fun onFinished()
        fun onStatus(message: String)
        fun onMessage(message: String)
        fun onAppStarted(appName: String)
    }

    // ── Binder ──────────────────────────────────────────────────────────────
    inner class LocalBinder : Binder() {
        /**
         * Clients bound in this process get the service instance itself, then call setListener and
         * start on it.
         */
        val service: AppInstallService get() = this@AppInstallService
    }
    private val binder = LocalBinder()

    // ── State ───────────────────────────────────────────────────────────────
    private var listener: InstallListener? = null
    private val packageInstaller = ApkInstaller()
    private val installReceiver = InstallStatusReceiver()
    private var helper: AppInstallHelper? = null
    private var tracker: DownloadTracker? = null

    private var statusPrefix = "Updating"
    private var stats = AppInstallStruct()

    // ── Helpers ─────────────────────────────────────────────────────────────
    private fun resetStats() {
        stats.totalAppsNeededToInstall = 0
        stats.totalAppsInstalled = 0
        stats.totalInstallableApps = null
    }

    private fun getAppVersion(): String =
        stats.totalInstallableApps?.appVersion ?: "NETTV"

    /**
     * Network monitoring stops before the tracker reference is dropped, then the counters return
     * to zero and the service stops itself.
     */
    private fun stopInstall() {
        tracker?.stopNetworkMonitoring()
        tracker = null
        resetStats()
        stopSelf()
    }

    /**
     * ApkInstaller calls this back after installing from the stream; the tracker is marked
     * complete first, so the snapshot sent to onSnapshot is built after completion.
     */
    private fun reportProgress() {
        // Finalise snapshot on completion
        tracker?.onDownloadComplete()
        tracker?.buildSnapshot()?.let { listener?.onSnapshot(it) }

        // With no app set the version is empty, so the message becomes "Updating " and the "NETTV"
        // fallback in getAppVersion is never reached here.
        val version = if (stats.totalInstallableApps == null) "" else getAppVersion()
        stats.message = "$statusPrefix $version"
        listener?.onStatus(stats.message)
    }

    // ── Install callbacks ───────────────────────────────────────────────────

    override fun onStart(appName: String) {
        stats.message = "$statusPrefix $appName"
        listener?.onAppStarted(appName)
    }

    override fun showStatus(message: String) {
        listener?.onMessage(message)
    }

    override fun onInstallComplete() {
        listener?.onFinished()
        stopInstall()
    }

    override fun onPackageInstalled(packageName: String?) {
        // InstallStatusReceiver also calls this for failed statuses, so the count is of processed
        // packages, not only successful ones.
        stats.totalAppsInstalled++
    }

    /**
     * Updates the tracker and emits a fresh snapshot to the UI.
     */
    override fun onProgress(totalBytesRead: Long, totalBytesExpected: Long, percentFallback: Int) {
        tracker?.onBytesRead(totalBytesRead)
        // A non-positive expected total leaves the tracker's content length as it was, so an
        // unknown size does not overwrite a known one.
        if (totalBytesExpected > 0) tracker?.setContentLength(totalBytesExpected)
        tracker?.buildSnapshot()?.let { listener?.onProgress(it) }
    }

    /**
     * start sets the needed count to 1, so one processed package makes this true; before start
     * both counts are 0 and it is already true.
     */
    override fun isAllInstalled(): Boolean =
        stats.totalAppsInstalled >= stats.totalAppsNeededToInstall

    @Throws(IOException::class)
    override fun onSuccess(stream: InputStream, packageName: String) {
        // Install directly from the stream
        packageInstaller.installApk(baseContext, stream, packageName) { reportProgress() }
    }

    /**
     * Starts the helper download again for the app stored by start; nothing happens if start has
     * not run.
     */
    override fun installNext() {
        launch {
            stats.totalInstallableApps?.let { helper?.download(it) }
        }
    }

    override fun onError(error: IOException, packageName: String) {
        tracker?.stopNetworkMonitoring()
        // The broadcast goes only to this app's own package and carries the failed package name
        // with STATUS_FAILURE, so installReceiver shows the install_failed text and counts the
        // package as processed.
        val failedIntent = Intent("PACKAGE_INSTALL_COMPLETE")
            .setPackage(this.packageName)
            .apply {
                putExtra("package", packageName)
                putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE)
            }
        sendBroadcast(failedIntent)
    }

    // ── Service lifecycle ────────────────────────────────────────────────────

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int =
        START_STICKY

    override fun onCreate() {
        super.onCreate()
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // service; it is not exported, so other apps cannot send to it.
        registerReceiver(
            installReceiver,
            IntentFilter().also { it.addAction("PACKAGE_INSTALL_COMPLETE") },
            RECEIVER_NOT_EXPORTED
        )
    }

    override fun onDestroy() {
        tracker?.stopNetworkMonitoring()
        super.onDestroy()
        unregisterReceiver(installReceiver)
    }

    // ── Public API ───────────────────────────────────────────────────────────

    fun setListener(listener: InstallListener?) {
        this.listener = listener
    }

    /**
     * Start a new download for the given [app] with a fresh [DownloadTracker].
     */
    fun start(app: AppUpdateConfig) {
        stats.totalAppsNeededToInstall = 1
        stats.totalInstallableApps = app

        val downloadTracker = DownloadTracker(baseContext, app)
        downloadTracker.startNetworkMonitoring()
        tracker = downloadTracker

        val rootFolder: File = baseContext.cacheDir
        helper = AppInstallHelper(rootFolder, baseContext, this, downloadTracker)
        listener?.onReset()
        // onReset fires before the download is launched, so the UI is cleared before the first
        // progress snapshot arrives.
        launch { helper?.download(app) }
    }
}
