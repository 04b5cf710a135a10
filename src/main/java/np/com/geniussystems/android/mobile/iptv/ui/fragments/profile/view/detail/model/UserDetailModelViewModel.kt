package np.com.geniussystems.android.mobile.iptv.ui.fragments.profile.view.detail.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import np.com.geniussystems.library.client_sdk_android.model.remote.UserDetailModel

/**
 * The logged-in user's details for the profile screens, as the login last stored them.
 */
class UserDetailModelViewModel : ViewModel() {
    fun getUserDetail(): LiveData<UserDetailModel> = UserDetailModelRepo.getUserDetailModel()
}
