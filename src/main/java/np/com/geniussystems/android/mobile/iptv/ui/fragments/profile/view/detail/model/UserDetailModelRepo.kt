package np.com.geniussystems.android.mobile.iptv.ui.fragments.profile.view.detail.model

import androidx.lifecycle.MutableLiveData

import np.com.geniussystems.library.client_sdk_android.model.remote.UserDetailModel

/**
 * The logged-in user's details for the whole process; null until a login or the cache sets them.
 */
object UserDetailModelRepo {
    private val userDetailLiveData = MutableLiveData<UserDetailModel>()

    fun getUserDetailModel(): MutableLiveData<UserDetailModel> = userDetailLiveData
}
