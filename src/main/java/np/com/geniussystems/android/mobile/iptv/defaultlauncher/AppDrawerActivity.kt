/*
 * Shows the app drawer screen by inflating its layout and placing an AppDrawerFragment in the
 * fragment container.
 */
package np.com.geniussystems.android.mobile.iptv.defaultlauncher

import android.os.Bundle

import androidx.fragment.app.FragmentActivity

import np.com.geniussystems.android.mobile.iptv.R

class AppDrawerActivity : FragmentActivity() {

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_app_drawer)
        // Only on first creation; after recreation the fragment manager restores the existing
        // fragment.
        if (bundle == null) {
            val appDrawerFragment = AppDrawerFragment()
            supportFragmentManager.beginTransaction().replace(R.id.fragment_container, appDrawerFragment).commit()
        }
    }
}
