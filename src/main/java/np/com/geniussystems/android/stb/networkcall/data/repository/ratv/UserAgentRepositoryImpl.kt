package np.com.geniussystems.android.stb.networkcall.data.repository.ratv

import android.content.Context
import android.os.Build
import np.com.geniussystems.android.stb.networkcall.domain.repository.ratv.UserAgentRepository

/**
 * The app's package and version with the device's Android release and model.
 */
class UserAgentRepositoryImpl(private val context: Context) : UserAgentRepository {
    override fun getUserAgent(): String {
        val version = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        return "${context.packageName}/$version (Android ${Build.VERSION.RELEASE}; ${Build.MODEL})"
    }
}
