/*
 * Checks that AppInstallFragment renders from the AppInstallViewModel it shares with its host
 * activity. commitNow adds the fragment at once so its views exist before lookup. The view model
 * comes from the activity's ViewModelProvider, which yields the same instance the fragment uses.
 * After each update the main looper is idled so posted UI work lands before the text is read.
 */
package com.brimevo.appUpdate

import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.update.download.AppUpdateDownloadSnapshot
import np.com.androidtv.appUpdate.diagnostics.DownloadFailureType
import np.com.geniussystems.android.mobile.iptv.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppInstallFragmentTest {
    /**
     * Only total and downloaded bytes vary between snapshots; every other field is fixed.
     */
    private fun snapshot(bytes: Long, total: Long) = AppUpdateDownloadSnapshot(
        "2.0.0", 200, total, bytes, -1, 0, null, 0, 0, 0, -1, null, null, null, null, 0, null, emptyMap(),
        "WiFi", true, "", null, "", "", -1, "", null as DownloadFailureType?, null, 0
    )

    /** The screen follows the activity's view model: the app and bytes while downloading, then installing. */
    @Test
    fun showsTheDownloadThenTheInstall() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, AppInstallFragment()).commitNow()
        val viewModel = ViewModelProvider(activity)[AppInstallViewModel::class.java]
        val message = activity.findViewById<TextView>(R.id.message)!!
        val size = activity.findViewById<TextView>(R.id.installTitle)!!

        viewModel.setAppName("NETTV")
        // 1,572,864 of 3,145,728 bytes is exactly half. The size line is compared with
        // ByteSizeFormatter's own output, so the test does not pin a unit format.
        viewModel.onProgressSnapshot(snapshot(1_572_864, 3_145_728))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Downloading NETTV…", message.text.toString())
        assertEquals(ByteSizeFormatter.formatBytes(1_572_864), size.text.toString())

        // Once the download is complete, the message switches to the installing string and the
        // size line is cleared.
        viewModel.onSnapshotReady(snapshot(3_145_728, 3_145_728))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(activity.getString(R.string.app_install_installing), message.text.toString())
        assertEquals("", size.text.toString())
    }
}
