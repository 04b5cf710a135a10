/*
 * Wraps one resolved activity as an entry that can be launched. The constructor builds a
 * main-activity intent and loads the banner, icon, label and package name through the
 * PackageManager. Items sort by rank in descending order, then by label text. Equality and hashing
 * depend only on the launch intent.
 */
package np.com.geniussystems.android.mobile.iptv.defaultlauncher

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.graphics.drawable.Drawable

class LaunchItem(context: Context, info: ResolveInfo, private val rank: Long) : Comparable<LaunchItem?> {
    val launchIntent: Intent = Intent.makeMainActivity(ComponentName(info.activityInfo.packageName, info.activityInfo.name))
    val label: CharSequence
    val packageName: CharSequence
    private val icon: Drawable
    val banner: Drawable?

    init {
        // NEW_TASK allows the intent to be started from a context that is not an activity.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val packageManager = context.packageManager
        // loadBanner returns null when the activity declares no banner.
        this.banner = info.activityInfo.loadBanner(packageManager)
        this.icon = info.loadIcon(packageManager)
        this.label = info.loadLabel(packageManager)
        this.packageName = info.activityInfo.packageName
    }

    override fun compareTo(other: LaunchItem?): Int {
        if (other == null) return 1
        // Example: if this has rank 1 and other has rank 5, diff is 4, so this sorts after other.
        // Higher ranks come first.
        val diff = other.rank - rank
        if (diff != 0L) {
            return if (diff < 0) -1 else 1
        }
        // When ranks are equal, labels are compared as case-sensitive strings.
        return this.label.toString().compareTo(other.label.toString())
    }

    override fun equals(other: Any?): Boolean {
        if (other !is LaunchItem) return false
        return launchIntent == other.launchIntent
    }

    override fun hashCode(): Int {
        return launchIntent.hashCode()
    }

    override fun toString(): String {
        return "$label -- ${launchIntent.component}"
    }
}
