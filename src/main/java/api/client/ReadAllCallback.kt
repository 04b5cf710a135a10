/*
 * Delivers the result of NotificationService.readAll, which marks every notification read, to the
 * caller's lambda. It wraps the returned message as a 200 response on success. On failure it
 * passes an APIError produced by ErrorUtils from the exception.
 */
package api.client

import io.reactivex.observers.DisposableSingleObserver
import config.AppConfig
import np.com.geniussystems.library.client_sdk_android.model.notification.NotificationResultMessage
import np.com.geniussystems.library.client_sdk_android.utils.APIError
import np.com.geniussystems.library.client_sdk_android.utils.ApiResponse
import np.com.geniussystems.library.client_sdk_android.utils.ApiResult
import np.com.geniussystems.library.client_sdk_android.utils.ErrorUtils

class ReadAllCallback(private val response: (ApiResult<ApiResponse<NotificationResultMessage>, APIError?>) -> Unit) :
    DisposableSingleObserver<NotificationResultMessage>() {

    override fun onSuccess(t: NotificationResultMessage) {
        response.invoke(ApiResult(ApiResponse(t, 200)))
    }

    override fun onError(e: Throwable) {
        // The error path needs a Context, so it reads the application context from AppConfig
        // rather than receiving one from the caller.
        response.invoke(
            ApiResult(error = ErrorUtils.parseError(AppConfig.getContext(), e as Exception))
        )
    }
}
