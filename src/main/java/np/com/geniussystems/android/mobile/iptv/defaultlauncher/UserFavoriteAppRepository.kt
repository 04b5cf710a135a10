package np.com.geniussystems.android.mobile.iptv.defaultlauncher

import android.content.Context
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The user's favourite apps: the launcher app positions that PreferenceHelper keeps
 * ("smart_tv_launcher_app_list"), an app being a favourite while it holds a position there.
 */
class UserFavoriteAppRepository(private val context: Context) {

    /** Takes the app (by package name, ignoring case) out of the favourites. */
    suspend fun remove(appName: String) = withContext(Dispatchers.IO) {
        val json = PreferenceHelper.getString(context, "smart_tv_launcher_app_list", "")
        if (json.isNullOrEmpty()) return@withContext
        val positions = Gson().fromJson(json, DesiredPositions::class.java) ?: return@withContext
        val kept = positions.listOfData.filterNot { it.id.equals(appName, ignoreCase = true) }
        PreferenceHelper.saveLauncherApps(context, DesiredPositions(kept))
    }
}
