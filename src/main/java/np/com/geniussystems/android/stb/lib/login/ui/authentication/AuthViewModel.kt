/*
 * Holds the two network results the auth screen observes: the service list fetched by serial and
 * the login response. Each call runs in viewModelScope and passes its callback result to a
 * LiveData with postValue, so the results reach the observer on the main thread. After a
 * successful login the repository built from default shared preferences is cleared.
 */
package np.com.geniussystems.android.stb.lib.login.ui.authentication

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.preference.PreferenceManager
import config.AppConfig
import kotlinx.coroutines.launch
import de.LoginModel
import np.com.geniussystems.batabaran.response.Batabaran
import np.com.geniussystems.library.client_sdk_android.model.login.LoginResponse
import np.com.geniussystems.library.client_sdk_android.utils.APIError
import np.com.geniussystems.library.client_sdk_android.utils.ApiResponse
import np.com.geniussystems.library.client_sdk_android.utils.ApiResult
import repository.AuthRepository

class AuthViewModel : ViewModel() {

    private val authRepository: AuthRepository

    init {
        // The preferences come from the context kept in AppConfig.holder, so that context must be
        // set before this ViewModel is created.
        val prefs =
            PreferenceManager.getDefaultSharedPreferences(AppConfig.holder.context)
        authRepository = AuthRepository(prefs)
    }

    /**
     * Starts as null so observers can tell "no result yet" from a finished call.
     */
    val loginResult = MutableLiveData<ApiResult<ApiResponse<LoginResponse>, APIError>?>(null)

    val btbnResult = MutableLiveData<ApiResult<ApiResponse<Batabaran>, APIError>?>(null)

    fun fetchBtbn(serial: String) {
        viewModelScope.launch {
            // The serial is sent together with the app key from AppConfig.holder.
            AppConfig.holder.apis.btbnApi.getBtbn(serial, AppConfig.holder.appKey) {
                btbnResult.postValue(it)
            }
        }
    }

    fun login(loginModel: LoginModel) {
        viewModelScope.launch {
            AppConfig.holder.apis.loginApi.login(loginModel) {
                // The result is posted before the repository is cleared.
                loginResult.postValue(it)
                if (it.isSuccess()) {
                    // Only a successful login clears stored repository data; failures leave it
                    // untouched.
                    authRepository.clear()
                }
            }
        }
    }
}
