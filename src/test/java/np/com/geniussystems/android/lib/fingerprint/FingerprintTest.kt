/*
 * Checks Fingerprint.show and Fingerprint.hide on a bare FragmentActivity. Show adds a fragment
 * tagged fingerprint into the content view, and once the backend has answered, that fragment
 * displays a visible label with the box id given in NetworkConfig. Hide removes the fragment.
 */
package np.com.geniussystems.android.lib.fingerprint

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import backend.Backend
import np.com.geniussystems.android.lib.fingerprint.network.config.NetworkConfig
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testing.idleUntil

@RunWith(RobolectricTestRunner::class)
class FingerprintTest {

    @Before
    fun start() {
        Backend.start()
    }

    @After
    fun stop() {
        Backend.stop()
    }

    /** The player's fingerprint: with the server's fingerprint on, the box's id shows over the picture; hiding removes it. */
    @Test
    fun theBoxIdShowsWhileTheServerHasItOn() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        Fingerprint.show(activity.supportFragmentManager, android.R.id.content, NetworkConfig(Backend.url(), "token", "box-7"))

        assertTrue(idleUntil {
            // The label is taken as the first child of the fragment's root view, so a change in
            // that layout's child order changes what is read here.
            val label = activity.supportFragmentManager.findFragmentByTag("fingerprint")?.view?.let { (it as android.view.ViewGroup).getChildAt(0) as TextView }
            label?.visibility == View.VISIBLE && label.text == "box-7"
        })

        Fingerprint.hide(activity.supportFragmentManager, android.R.id.content)
        // Runs the hide transaction at once so the tag lookup sees the fragment gone.
        activity.supportFragmentManager.executePendingTransactions()
        assertNull(activity.supportFragmentManager.findFragmentByTag("fingerprint"))
    }
}
