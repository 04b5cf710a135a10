/*
 * Carries the hotel notification list fetched by NotificationService.fetchHotelNotifications back
 * to the caller. A successful HotelNotificationModel and a failure are both reported through the
 * same lambda, distinguished by whether the ApiResult holds a response or an error.
 */
package api.client

import io.reactivex.observers.DisposableSingleObserver
import config.AppConfig
import np.com.geniussystems.library.client_sdk_android.model.notification.HotelNotificationModel
import np.com.geniussystems.library.client_sdk_android.utils.APIError
import np.com.geniussystems.library.client_sdk_android.utils.ApiResponse
import np.com.geniussystems.library.client_sdk_android.utils.ApiResult
import np.com.geniussystems.library.client_sdk_android.utils.ErrorUtils

class HotelListCallback(private val response: (ApiResult<ApiResponse<HotelNotificationModel>, APIError?>) -> Unit) :
    DisposableSingleObserver<HotelNotificationModel>() {

    override fun onSuccess(t: HotelNotificationModel) {
        // There is no HTTP status available at this point, so a fixed 200 marks the result as
        // successful; a failure never reaches this method.
        response.invoke(ApiResult(ApiResponse(t, 200)))
    }

    override fun onError(e: Throwable) {
        response.invoke(
            ApiResult(error = ErrorUtils.parseError(AppConfig.getContext(), e as Exception))
        )
    }
}
