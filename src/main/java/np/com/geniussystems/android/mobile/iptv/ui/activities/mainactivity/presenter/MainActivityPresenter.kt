/*
 * Contract for the main screen's search input and its suspending banner fetch.
 */
package np.com.geniussystems.android.mobile.iptv.ui.activities.mainactivity.presenter

interface MainActivityPresenter {
    fun onSearchTextChanged(newText: String, service: String)
    suspend fun fetchBanners(language: String, resellerId: String, systemName: String, hardwareId: String)
}
