package np.com.geniussystems.android.mobile.iptv.parseapi.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import np.com.geniussystems.android.mobile.iptv.defaultlauncher.PreferenceHelper
import np.com.geniussystems.library.client_sdk_android.model.DynamicMenuItems

/** The dynamic menu entries that the app drawer shows before the apps: the ones the home saved. */
class CategoriesViewModel(application: Application) : AndroidViewModel(application) {
    private val menuItems = MutableLiveData<MutableList<DynamicMenuItems>>(
        PreferenceHelper.getDynamicMenuResponse(application).toMutableList()
    )

    val categories: LiveData<MutableList<DynamicMenuItems>>
        get() = menuItems
}
