/*
 * Turns the outcome of a single channel list request into an ApiResult and passes it to the
 * response lambda. A successful body is wrapped with its status fixed at 200, not read from the
 * HTTP reply. Any error goes through ErrorUtils.parseError with the app context and is delivered
 * as the result's error.
 */
package app.channel

import config.AppConfig
import io.reactivex.observers.DisposableSingleObserver
import np.com.geniussystems.library.client_sdk_android.model.channel.ChannelResponseWithMessage
import np.com.geniussystems.library.client_sdk_android.utils.APIError
import np.com.geniussystems.library.client_sdk_android.utils.ApiResponse
import np.com.geniussystems.library.client_sdk_android.utils.ApiResult
import np.com.geniussystems.library.client_sdk_android.utils.ErrorUtils

class ChannelListCallback(
    private val response: (ApiResult<ApiResponse<ChannelResponseWithMessage>, APIError>) -> Unit
) :
    DisposableSingleObserver<ChannelResponseWithMessage>() {
    override fun onSuccess(responseBody: ChannelResponseWithMessage) {
        response(ApiResult(ApiResponse(responseBody, 200)))
    }

    override fun onError(throwable: Throwable) {
        response(ApiResult(error = ErrorUtils.parseError(AppConfig.getContext(), throwable as Exception)))
    }
}
