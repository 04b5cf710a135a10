package np.com.androidtv

/** The session screen's name for the login screen. */
typealias NewLoginActivity = AuthenticationActivity
