/*
 * Declares the login presenter's contract: fetching login methods, logging in or resuming a
 * session, and loading the user's details.
 */
package np.com.geniussystems.android.mobile.iptv.ui.activities.login.presenter

interface LoginPresenter {
    fun loadLoginMethods()
    fun login(
        resellerId: Int,
        username: String?,
        password: String,
        accountId: String?,
        accountToken: String?,
        accountType: String?,
        isExistingSession: Boolean,
        skipCache: Boolean
    )
    fun loadUserDetail(username: String?, resellerId: String?)
}
