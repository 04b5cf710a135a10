package np.com.geniussystems.lib.systemstats.utils

import android.os.Bundle
import android.view.KeyEvent
import androidx.fragment.app.FragmentActivity
import res.R

/**
 * Shown over the launcher while the device is locked by its provider; no key leaves it.
 */
class LockScreen : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lock_screen)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean = true

    @Deprecated("Back stays on the lock screen.")
    override fun onBackPressed() {
    }
}
