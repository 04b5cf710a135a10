package app.listener

import np.com.geniussystems.library.client_sdk_android.model.remote.UserDetailModel

/**
 * Hears the outcome of a login: the user's details, or a message with its code.
 */
interface UserDetailListener {
    fun onUserDetails(userDetailModel: UserDetailModel)
    fun onUserEvent(message: String?, code: Int)
}
