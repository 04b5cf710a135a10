/*
 * Collects the activities that answer the leanback launcher's main intent into an array of
 * LaunchItem, then looks entries up by package name. buildAppList clears items and then fills it
 * on the Default dispatcher, so getAppItem finds nothing until a build has completed. Every entry
 * gets rank 1, so comparisons between items fall through to their labels.
 */
package np.com.geniussystems.android.mobile.iptv.defaultlauncher

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LaunchItemManager {

    var items: Array<LaunchItem>? = null
        private set

    suspend fun buildAppList(context: Context) {
        // Clearing items first means readers see null, not the previous list, while the query
        // runs.
        items = null
        return withContext(Dispatchers.Default) {
            val packageManager = context.packageManager
            // From API 33 the flags are passed through ResolveInfoFlags with MATCH_ALL. Older
            // releases use the int overload with no flags.
            val leanBackResolvedInfos = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU )
        { packageManager.queryIntentActivities(
            Intent(Intent.ACTION_MAIN).addCategory( Intent.CATEGORY_LEANBACK_LAUNCHER),
            PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_ALL.toLong() )
        )
        } else { packageManager.queryIntentActivities(
            Intent(Intent.ACTION_MAIN).addCategory( Intent.CATEGORY_LEANBACK_LAUNCHER),
             0
        )
        }

            items = Array(leanBackResolvedInfos.size){
                val info = leanBackResolvedInfos[it]
                LaunchItem(context = context, info = info, rank = 1)
            }
        }
    }

    suspend fun getAppItem(pkg: CharSequence): LaunchItem? {
        return withContext(Dispatchers.Default) {
            // Package names are compared ignoring case, and the first match is returned. For
            // example, pkg "Com.Foo" finds the item for com.foo.
            items?.forEach {
                if (it.launchIntent.component?.packageName?.equals(
                        pkg.toString(),
                        true
                    ) == true
                )
                    return@withContext it
            }
            return@withContext null
        }
    }

}
