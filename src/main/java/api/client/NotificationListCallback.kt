package api.client

import Xa.d_2
import config.AppConfig
import np.com.geniussystems.library.client_sdk_android.model.notification.NotificationListModel
import np.com.geniussystems.library.client_sdk_android.utils.APIError
import np.com.geniussystems.library.client_sdk_android.utils.ApiResponse
import np.com.geniussystems.library.client_sdk_android.utils.ApiResult
import np.com.geniussystems.library.client_sdk_android.utils.ErrorUtils

class NotificationListCallback(
    private val response: (
        ApiResult<ApiResponse<NotificationListModel>, APIError?>
    ) -> Unit
) :
    d_2<NotificationListModel>() {
    override fun onSuccess(t: NotificationListModel) {
        // The status is always reported as 200, whatever the server actually returned.
        response(ApiResult(ApiResponse(t, 200)))
    }

    /**
     * The cast fails for a Throwable that is not an Exception, so response is not invoked.
     */
    override fun onError(e: Throwable) {
        response(ApiResult(error = ErrorUtils.parseError(AppConfig.AppConfigHolder.getInstance(), e as Exception)))
    }
}
