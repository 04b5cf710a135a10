/*
 * Delivers the outcome of the default channel request to the response lambda as an ApiResult. On
 * success the DefaultChannel body is wrapped in an ApiResponse whose status is always 200. On
 * error the throwable is converted by ErrorUtils.parseError using the app context.
 */
package app.channel

import config.AppConfig
import io.reactivex.observers.DisposableSingleObserver
import np.com.geniussystems.library.client_sdk_android.model.channel.DefaultChannel
import np.com.geniussystems.library.client_sdk_android.utils.APIError
import np.com.geniussystems.library.client_sdk_android.utils.ApiResponse
import np.com.geniussystems.library.client_sdk_android.utils.ApiResult
import np.com.geniussystems.library.client_sdk_android.utils.ErrorUtils

class DefaultChannelCallback(
    private val response: (ApiResult<ApiResponse<DefaultChannel>, APIError>) -> Unit
) :
    DisposableSingleObserver<DefaultChannel>() {

    override fun onSuccess(responseBody: DefaultChannel) {
        response(ApiResult(ApiResponse(responseBody, 200)))
    }

    override fun onError(throwable: Throwable) {
        response(ApiResult(error = ErrorUtils.parseError(AppConfig.getContext(), throwable as Exception)))
    }
}
