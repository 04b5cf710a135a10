/*
 * Sends broadcasts to the app's PackageChangeReceiver and reads which activity Robolectric
 * recorded as started. BOOT_COMPLETED must start a home intent limited to this package that
 * resolves to SplashActivity. A package-added intent passed straight to onReceive must start
 * nothing.
 */
package np.com.geniussystems.android.mobile.iptv.defaultlauncher

import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import np.com.geniussystems.android.mobile.iptv.ui.activities.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PackageChangeReceiverTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /** Boot brings up the app's own home, the splash its flow starts with. */
    @Test
    fun bootCompletedBringsUpTheLauncherHome() {
        // setPackage limits the broadcast to this app's receivers; the main looper is then idled
        // so delivery and the receiver's activity start happen before the checks.
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.packageName))
        shadowOf(android.os.Looper.getMainLooper()).idle()

        val home = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_MAIN, home.action)
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME))
        assertEquals(app.packageName, home.`package`)
        // The app is the box's home: the intent finds the screen its flow starts with.
        assertEquals(SplashActivity::class.java.name, app.packageManager.resolveActivity(home, 0)!!.activityInfo.name)
    }

    @Test
    fun otherBroadcastsStartNothing() {
        PackageChangeReceiver().onReceive(app, Intent(Intent.ACTION_PACKAGE_ADDED))
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
