/*
 * Opens BundleDetailActivity for package 31 with a BoxDetail that carries the given token and the
 * local backend's URL. setup takes the activity through create, start and resume. PurchaseResult
 * is cleared before each test so no earlier result carries over. One test waits for the bundle's
 * name and checks that Back ends with RESULT_CANCELED. The other uses a token the backend refuses
 * and counts the requests for bundle 31.
 */
package np.com.geniussystems.tv.service.purchaselib.ui.bundlebuy

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import backend.Backend
import backend.BundleRoutes
import np.com.geniussystems.tv.service.purchaselib.model.BoxDetail
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import purchase.PurchaseResult
import resources.R
import testing.idleUntil

@RunWith(RobolectricTestRunner::class)
class BundleDetailActivityTest {
    @Before
    fun start() {
        Backend.start()
        PurchaseResult.clear()
    }

    @After
    fun stop() {
        Backend.stop()
    }

    private fun open(token: String) = Robolectric.buildActivity(
        BundleDetailActivity::class.java,
        Intent(ApplicationProvider.getApplicationContext(), BundleDetailActivity::class.java)
            .putExtra("package_id", "31")
            .putExtra("ARGS_BOX_DETAILS", BoxDetail(token, "box1", "dev1", "demo", 1, "demo-reseller", Backend.url(), "1.0"))
    ).setup().get()

    /** The bundle's detail is shown; leaving without a purchase answers unpaid (cancelled). */
    @Test
    fun theBundleIsShownAndLeavingUnpaidCancels() {
        val activity = open("box-token-demo")
        assertTrue(idleUntil { activity.findViewById<TextView>(R.id.bundle_name)?.text == "Family Bundle" })
        activity.onBackPressed()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }

    /** A refused token makes the screen sign in again and ask once more, and only once. */
    @Test
    fun a401ReauthenticatesOnce() {
        val activity = open("expired")
        // After the second request the test sleeps and idles the looper once more, so a third
        // request would have had time to arrive. The count must still be 2, and no bundle_name
        // view is found.
        assertTrue(idleUntil { BundleRoutes.requests("31") == 2 })
        Thread.sleep(300)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(2, BundleRoutes.requests("31"))
        assertNull(activity.findViewById<TextView>(R.id.bundle_name))
    }
}
