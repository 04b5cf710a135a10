/*
 * Completes the general notification list fetch from NotificationService.fetchNotifications by
 * calling the response lambda once. It passes either the NotificationListModel wrapped as a 200
 * response or an APIError built from the thrown exception.
 */
package api.client

import io.reactivex.observers.DisposableSingleObserver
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
    DisposableSingleObserver<NotificationListModel>() {
    override fun onSuccess(t: NotificationListModel) {
        // Invoked once per subscription; a Single never emits both success and error, so the
        // caller sees one result.
        response(ApiResult(ApiResponse(t, 200)))
    }

    override fun onError(e: Throwable) {
        response(ApiResult(error = ErrorUtils.parseError(AppConfig.getContext(), e as Exception)))
    }
}
