package np.com.geniussystems.android.stb.networkcall.data.network

/**
 * The launcher the catalogue runs under: its package and the auth service it signs in through.
 * RequestInterceptor sends both with every call.
 */
class StbLauncherConfig {
    var launcherPackage: String = ""
        private set
    var authService: String = ""
        private set

    fun init(launcherPackage: String, authService: String) {
        this.launcherPackage = launcherPackage
        this.authService = authService
    }
}
