package np.com.geniussystems.stb.account.utils

/** State the account app leaves for the launcher. */
object Const {
    /** Set after a purchase: the launcher restarts to load the new subscription. */
    var restartApp: Boolean = false
}
