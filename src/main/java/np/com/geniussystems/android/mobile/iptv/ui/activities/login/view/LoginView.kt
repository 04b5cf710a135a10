/*
 * Callback contract for a login screen: it receives loaded user details and shows or hides
 * progress and error messages.
 */
package np.com.geniussystems.android.mobile.iptv.ui.activities.login.view

import base.BaseView
import np.com.geniussystems.library.client_sdk_android.model.remote.UserDetailModel

interface LoginView : BaseView {
    fun onUserDetailReceived(userDetailModel: UserDetailModel)
    fun showProgress()
    fun hideProgress()
    fun showError(message: String?)
}
