/*
 * Holds build tag, version and remote-preference values for the whole app in one injected
 * singleton, readable anywhere but writable only through configure.
 */
package np.com.geniussystems.android.stb.nettvprime.core

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AppConfig @Inject constructor(
    @ApplicationContext private val context: Context
) {
    var buildTag: String = ""
        private set

    var versionName: String = ""
        private set

    var versionCode: Int = 0
        private set

    var remotePrefs: RemotePrefs? = null
        private set

    /**
     * Overwrites all four values at once; until it first runs, readers see empty strings, zero or
     * null.
     */
    fun configure(btbn: String, versionName: String, versionCode: Int, remotePrefs: RemotePrefs?) {
        this.buildTag = btbn
        this.versionName = versionName
        this.versionCode = versionCode
        this.remotePrefs = remotePrefs
    }
}
