/*
 * ViewModel that exposes the singleton's selected package. Every instance shares that one
 * LiveData, so a selection reaches all observers.
 */
package np.com.geniussystems.android.mobile.iptv.defaultlauncher

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class FavouriteAppsViewModel : ViewModel() {
    val selectedPackage: MutableLiveData<String> = FavouriteAppsManager.selectedPackage

    fun selectPackage(packageName: String) {
        // LiveData's value setter must run on the main thread.
        FavouriteAppsManager.selectedPackage.value = packageName
    }
}
