package np.com.geniussystems.android.mobile.iptv.ui.activities.settings

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.leanback.app.GuidedStepSupportFragment
import np.com.geniussystems.android.mobile.iptv.ui.fragments.settings.LauncherSettingsFragment

/**
 * The launcher's settings, opened from the home's settings screen; its result (REFRESH or LOGOUT)
 * goes back to the home.
 */
class LauncherSettingsActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            GuidedStepSupportFragment.addAsRoot(this, LauncherSettingsFragment(), android.R.id.content)
        }
    }
}
