package np.com.geniussystems.android.mobile.iptv.defaultlauncher.accessibility

import android.content.Context
import android.content.Intent

/**
 * Brings up this launcher's home screen: the app's own HOME activity, in a new task.
 */
class SweetHome {

    fun start(context: Context) {
        val home = Intent(Intent.ACTION_MAIN)
            .addCategory(Intent.CATEGORY_HOME)
            .setPackage(context.packageName)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(home)
    }
}
