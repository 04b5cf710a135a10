package np.com.geniussystems.library.client_sdk_android.rest

import config.AppConfig

import np.com.geniussystems.library.client_sdk_android.utils.APIError
import np.com.geniussystems.library.client_sdk_android.utils.ApiResponse
import np.com.geniussystems.library.client_sdk_android.utils.ApiResult
import np.com.geniussystems.library.client_sdk_android.utils.ErrorUtils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Reports a call as one ApiResult: a 2xx answer with a body is data with its status code; any
 * other answer is an APIError with the status and the error body; no answer is a mapped failure.
 */
class ResultCallback<T>(private val callback: (ApiResult<ApiResponse<T>, APIError>) -> Unit) : Callback<T> {
    override fun onFailure(call: Call<T>, t: Throwable) {
        callback(ApiResult(error = ErrorUtils.parseError(AppConfig.getContext(), t as Exception)))
    }

    override fun onResponse(call: Call<T>, response: Response<T>) {
        val body = response.body()
        if (response.isSuccessful && body != null) {
            callback(ApiResult(data = ApiResponse(body, response.code())))
        } else {
            callback(ApiResult(error = APIError(response.code(), response.errorBody()?.string())))
        }
    }
}
