/*
 * Callbacks through which the main activity presenter hands over banner images or an error text.
 */
package np.com.geniussystems.android.mobile.iptv.ui.activities.mainactivity.view

import np.com.geniussystems.library.client_sdk_android.presenter.nav.home.BannerImageModel

interface MainActivityView {
    fun showBanners(list: List<BannerImageModel>)
    fun showError(toString: String)
}
