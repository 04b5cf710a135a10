/*
 * Runs AppInstallService end to end against the local Backend: it downloads an APK and commits a
 * PackageInstaller session, and the test then replays the installer's answer into the service.
 * Listener callbacks are recorded as strings in events, and the last progress snapshot is kept
 * apart, so tests can check which callbacks fired. Each install test must call downloadAndCommit
 * first. That call builds the service, swaps out the service's receiver and waits for the commit
 * broadcast that installerAnswers later resends.
 */
package com.brimevo.appUpdate

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInstaller
import androidx.test.core.app.ApplicationProvider
import app.update.download.AppUpdateDownloadSnapshot
import backend.Backend
import java.io.IOException
import java.io.InputStream
import np.com.geniussystems.android.mobile.iptv.R
import np.com.geniussystems.library.client_sdk_android.model.AppUpdateConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testing.idleUntil

@RunWith(RobolectricTestRunner::class)
class AppInstallServiceTest {
    private val events = mutableListOf<String>()
    private var lastProgress: AppUpdateDownloadSnapshot? = null

    private val listener = object : AppInstallService.InstallListener {
        override fun onReset() {}
        override fun onSnapshot(snapshot: AppUpdateDownloadSnapshot) { events += "snapshot" }
        override fun onProgress(snapshot: AppUpdateDownloadSnapshot) { lastProgress = snapshot }
        override fun onFinished() { events += "finished" }
        override fun onStatus(message: String) {}
        override fun onMessage(message: String) { events += "message:$message" }
        override fun onAppStarted(appName: String) {}
    }

    @Before
    fun start() = Backend.start()

    @After
    fun stop() = Backend.stop()

    private lateinit var service: AppInstallService
    private lateinit var receiver: BroadcastReceiver
    private val statusBroadcasts = mutableListOf<Intent>()

    /**
     * Robolectric's installer answers a commit with the session's status intent but no
     * EXTRA_STATUS, and hands a receiver that a service registered the application as its context.
     * The test keeps that answer and gives it to the service's receiver as Android would: with the
     * installer's status filled in and the service as the context.
     */
    private fun catchStatusBroadcasts() {
        val app = ApplicationProvider.getApplicationContext<Context>()
        // installReceiver is private, so it is read by reflection. Renaming that field in the
        // service breaks this test at run time, not at compile time.
        val field = AppInstallService::class.java.getDeclaredField("installReceiver").apply { isAccessible = true }
        receiver = field.get(service) as BroadcastReceiver
        // Unregistering the service's receiver keeps Robolectric's status intent, which lacks
        // EXTRA_STATUS, from reaching it. The receiver registered next collects that intent
        // instead.
        app.unregisterReceiver(receiver)
        app.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { statusBroadcasts += intent }
        }, IntentFilter("PACKAGE_INSTALL_COMPLETE"), Context.RECEIVER_NOT_EXPORTED)
    }

    private fun installerAnswers(status: Int) =
        receiver.onReceive(service, Intent(statusBroadcasts.single()).putExtra(PackageInstaller.EXTRA_STATUS, status))

    /** Downloads the stand-in's APK through the service and waits until it has committed the session. */
    private fun downloadAndCommit() {
        service = Robolectric.buildService(AppInstallService::class.java).create().get()
        catchStatusBroadcasts()
        service.setListener(listener)
        service.start(AppUpdateConfig("2.0.0", 200, "${Backend.url()}apk/iptv-2.0.0.apk", "np.com.geniussystems.android.mobile.iptv"))
        assertTrue(idleUntil { statusBroadcasts.isNotEmpty() })
        // The caught intent carries the package name passed to start.
        assertEquals("np.com.geniussystems.android.mobile.iptv", statusBroadcasts.single().getStringExtra("package"))
    }

    @Test
    fun downloadReachesAHundredPercentAndTheCommittedSessionFinishesTheInstall() {
        downloadAndCommit()
        assertEquals(100, lastProgress!!.percent)
        // 256 * 1024 = 262,144 bytes is the downloaded APK's size, and the final progress snapshot
        // must report all of it at 100 percent.
        assertEquals(256L * 1024, lastProgress!!.bytesDownloaded)
        assertTrue("snapshot" in events)

        installerAnswers(PackageInstaller.STATUS_SUCCESS)
        assertTrue("finished" in events)
    }

    @Test
    fun aFailedInstallIsReportedAsFailure() {
        downloadAndCommit()
        installerAnswers(PackageInstaller.STATUS_FAILURE_STORAGE)
        val message = ApplicationProvider.getApplicationContext<Context>().getString(R.string.install_failed_storage)
        assertTrue("message:$message" in events)
        assertFalse("finished" in events)
    }

    @Test
    fun anInstallThatThrowsReturnsFalse() {
        // read throws on its first call, so installApk fails while copying the stream. The test
        // expects false rather than an exception escaping.
        val broken = object : InputStream() {
            override fun read(): Int = throw IOException("disk gone")
        }
        assertFalse(ApkInstaller().installApk(ApplicationProvider.getApplicationContext(), broken, "np.com.geniussystems.android.mobile.iptv"))
    }
}
