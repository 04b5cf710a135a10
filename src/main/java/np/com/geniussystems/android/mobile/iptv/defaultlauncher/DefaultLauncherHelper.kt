/*
 * Checks, through the given activity, two things the launcher needs: whether its accessibility
 * service is enabled, and whether READ_TV_LISTINGS is granted.
 */
package np.com.geniussystems.android.mobile.iptv.defaultlauncher

import android.accessibilityservice.AccessibilityServiceInfo
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.view.accessibility.AccessibilityManager
import np.com.geniussystems.android.mobile.iptv.defaultlauncher.accessibility.RAtvAccessibilityService

class DefaultLauncherHelper(private val activity: Activity) {

    // Check if the Accessibility Service is enabled
    fun isAccessibilityServiceEnabled(): Boolean {
        val am = activity.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        val enabledServices: List<AccessibilityServiceInfo> =
            am.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK)

        return enabledServices.any {
            // An enabled service's id has the form package/class name, so a match needs this
            // service class enabled under exactly that package.
            it.id == "np.com.androidtv.custom.nettv/${RAtvAccessibilityService().javaClass.name}"
        }
    }

    // Check if the launcher has read TV listings permission
    fun hasReadTvListingsPermission(): Boolean = activity.checkCallingOrSelfPermission(
            "android.permission.READ_TV_LISTINGS"
        ) == PackageManager.PERMISSION_GRANTED

}
