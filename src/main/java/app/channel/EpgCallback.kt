/*
 * Passes the raw EPG ResponseBody, unparsed, to the response lambda inside an ApiResult with
 * status 200. On failure it passes an error built by ErrorUtils.parseError from the app context
 * and the thrown exception. Reading the body is left to the caller.
 */
package app.channel

import config.AppConfig
import io.reactivex.observers.DisposableSingleObserver
import np.com.geniussystems.library.client_sdk_android.utils.APIError
import np.com.geniussystems.library.client_sdk_android.utils.ApiResponse
import np.com.geniussystems.library.client_sdk_android.utils.ApiResult
import np.com.geniussystems.library.client_sdk_android.utils.ErrorUtils
import okhttp3.ResponseBody

class EpgCallback(
    private val response: (ApiResult<ApiResponse<ResponseBody>, APIError>) -> Unit
) :
    DisposableSingleObserver<ResponseBody>() {

    override fun onSuccess(responseBody: ResponseBody) {
        response(ApiResult(ApiResponse(responseBody, 200)))
    }

    override fun onError(throwable: Throwable) {
        response(ApiResult(error = ErrorUtils.parseError(AppConfig.getContext(), throwable as Exception)))
    }
}
