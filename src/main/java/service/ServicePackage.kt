package service

/** The app that reloads the subscription info when the account app broadcasts a purchase: the launcher. */
object ServicePackage {
    fun name(): String? = "np.com.androidtv.custom.nettv"
}
