/*
 * Presenter that asks the home API for banners and passes the outcome to an attached
 * MainActivityView, if there is one.
 */
package np.com.geniussystems.android.mobile.iptv.ui.activities.mainactivity.presenter

import config.AppConfig
import np.com.geniussystems.android.mobile.iptv.ui.activities.mainactivity.view.MainActivityView
import np.com.geniussystems.library.client_sdk_android.presenter.nav.home.BannerImageModel
import np.com.geniussystems.library.client_sdk_android.utils.APIError
import np.com.geniussystems.library.client_sdk_android.utils.ApiResponse

class MainActivityImplementor : MainActivityPresenter {

    /**
     * Null when built with the no-argument constructor, so every result is then dropped by the
     * safe calls.
     */
    private var mainActivityView: MainActivityView? = null

    constructor() {
    }

    constructor(mainActivityView: MainActivityView) {
        this.mainActivityView = mainActivityView
    }

    override fun onSearchTextChanged(newText: String, service: String) {

    }

    override suspend fun fetchBanners(
        language: String,
        resellerId: String,
        systemName: String,
        hardwareId: String
    ) {
        // The callback shows banners only for a success whose response code is 200. A success with
        // any other code, say 204, produces no view call at all.
        AppConfig.holder.client().homeApi().getBanners(language, resellerId, systemName, hardwareId, {
            when {
                (it.isSuccess() && (it.data() as ApiResponse<*>).getCode() == 200) -> {
                    mainActivityView?.showBanners((it.data() as ApiResponse<*>).getBody() as List<BannerImageModel>)
                }
                it.isError() -> {
                    mainActivityView?.showError((it.error() as APIError).message().toString())
                }
            }
        })
    }

}
