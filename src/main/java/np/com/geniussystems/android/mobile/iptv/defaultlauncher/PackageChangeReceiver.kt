/*
 * On boot-completed broadcasts, calls SweetHome().start unless RAtvAccessibilityService reports
 * that it is running. All other actions are ignored.
 */
package np.com.geniussystems.android.mobile.iptv.defaultlauncher

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import np.com.geniussystems.android.mobile.iptv.defaultlauncher.accessibility.RAtvAccessibilityService
import np.com.geniussystems.android.mobile.iptv.defaultlauncher.accessibility.SweetHome

class PackageChangeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == Intent.ACTION_BOOT_COMPLETED) {
            if (!RAtvAccessibilityService.isRunning())
                SweetHome().start(context)
        }

    }
}
