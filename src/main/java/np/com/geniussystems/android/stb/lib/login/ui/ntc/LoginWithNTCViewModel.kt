/*
 * Requests a status check for a mobile number through the shared login API and keeps the
 * callback's result, either a wrapped response or an error, in a private LiveData. Callers start
 * the request with checkStatus and observe the outcome through ntcStatus, which returns that same
 * holder.
 */
package np.com.geniussystems.android.stb.lib.login.ui.ntc

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import config.AppConfig
import np.com.geniussystems.library.client_sdk_android.model.ntcLogin.NTStatusCheckResponse
import np.com.geniussystems.library.client_sdk_android.utils.APIError
import np.com.geniussystems.library.client_sdk_android.utils.ApiResponse
import np.com.geniussystems.library.client_sdk_android.utils.Either

class LoginWithNTCViewModel : ViewModel() {

    fun checkStatus(ntcMobile: String) {
        viewModelScope.launch {
            AppConfig.getInstance().loginApi.checkStatus(ntcMobile) {
                // postValue hands the result to the main thread, so the callback may run on any
                // thread. If several results are posted before dispatch, observers see only the
                // last one.
                ntcStatusLiveData.postValue(it)
            }
        }
    }

    private val ntcStatusLiveData =
        MutableLiveData<Either<ApiResponse<NTStatusCheckResponse>, APIError>>()

    val ntcStatus: MutableLiveData<Either<ApiResponse<NTStatusCheckResponse>, APIError>>
        get() = ntcStatusLiveData
}
