/*
 * Extends BaseCallback with one notification that hands a loaded UserDetailModel to the
 * implementer.
 */
package np.com.geniussystems.android.mobile.iptv.ui.activities.session.implementor

import callback.BaseCallback

import np.com.geniussystems.library.client_sdk_android.model.remote.UserDetailModel

interface ISessionCallback: BaseCallback {
    fun onUserDetailLoaded(userDetail: UserDetailModel)
}
