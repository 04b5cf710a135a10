package np.com.geniussystems.android.mobile.iptv.defaultlauncher.accessibility

import android.accessibilityservice.AccessibilityService
import android.content.Intent
import android.view.accessibility.AccessibilityEvent

/**
 * The launcher's accessibility service. While the system keeps it connected, the launcher is
 * already brought home by it, so the boot receiver need not start SweetHome.
 */
class RAtvAccessibilityService : AccessibilityService() {

    companion object {
        @Volatile
        private var running = false

        fun isRunning(): Boolean = running
    }

    override fun onServiceConnected() {
        super.onServiceConnected()
        running = true
    }

    override fun onAccessibilityEvent(event: AccessibilityEvent?) {
    }

    override fun onInterrupt() {
    }

    override fun onUnbind(intent: Intent?): Boolean {
        running = false
        return super.onUnbind(intent)
    }
}
