package np.com.geniussystems.android.stb.networkcall.data.repository.ratv

import android.content.Context
import np.com.geniussystems.android.stb.networkcall.domain.repository.ratv.SmartTvTokenRepository

/**
 * Reads the smart-TV token the device stored at sign-in; none until then.
 */
class SmartTvTokenRepositoryImpl(private val context: Context) : SmartTvTokenRepository {
    override fun getSmartTvToken(): String? =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_TOKEN, null)

    companion object {
        const val PREFS = "smart_tv"
        const val KEY_TOKEN = "token"
    }
}
