/*
 * Hosts an interstitial screen: after the superclass handles any saved state, it inflates the
 * layout held in Layouts.activityInterstitial.
 */
package np.com.geniussystems.android.adsdk.lib.interstitial

import android.os.Bundle

import androidx.fragment.app.FragmentActivity

import np.com.geniussystems.android.adsdk.lib.Layouts

class InterstitialActivity : FragmentActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(Layouts.activityInterstitial)

  }
}
