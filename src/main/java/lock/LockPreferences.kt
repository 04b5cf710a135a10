package lock

import android.content.Context
import config.AppConfigHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The provider's lock state of this box ("is_locked"), kept in its own preferences file. */
object LockPreferences {
    private const val FILE = "lock_preferences"

    suspend fun getBoolean(key: String): Boolean = withContext(Dispatchers.IO) {
        AppConfigHolder.context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getBoolean(key, false)
    }
}
