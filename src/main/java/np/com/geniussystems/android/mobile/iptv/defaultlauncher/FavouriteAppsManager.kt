/*
 * Process-wide singleton that holds the currently selected package as observable LiveData.
 */
package np.com.geniussystems.android.mobile.iptv.defaultlauncher

import androidx.lifecycle.MutableLiveData

object FavouriteAppsManager{
    val selectedPackage: MutableLiveData<String> = MutableLiveData()
}
