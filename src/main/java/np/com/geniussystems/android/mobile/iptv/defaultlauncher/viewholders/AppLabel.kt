package np.com.geniussystems.android.mobile.iptv.defaultlauncher.viewholders

import android.content.Context
import android.content.pm.PackageManager

/**
 * The installed app's name, or its package name when it is not installed.
 */
internal fun appLabel(context: Context, packageName: String): String {
    return try {
        val info = context.packageManager.getApplicationInfo(packageName, 0)
        context.packageManager.getApplicationLabel(info).toString()
    } catch (e: PackageManager.NameNotFoundException) {
        packageName
    }
}
