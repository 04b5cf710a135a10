/*
 * Drives two separate phone-login requests to the shared login API: one asks for a login OTP, the
 * other looks up the subscriber records tied to a phone number. Each request is launched in
 * viewModelScope. Its callback posts the Either result, a wrapped response or an error, into its
 * own SingleEventLiveData. The UI observes that holder through the matching getter. The two flows
 * share no state, so they can be called in any order.
 */
package np.com.geniussystems.android.stb.lib.login.ui.phonenumber

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import config.AppConfig
import np.com.geniussystems.android.stb.lib.login.utils.SingleEventLiveData
import np.com.geniussystems.library.client_sdk_android.model.telecomelogin.mobilenumberinput.PhoneOtpRequestModel
import np.com.geniussystems.library.client_sdk_android.model.telecomelogin.mobilenumberinput.PhoneOtpResponseModel
import np.com.geniussystems.library.client_sdk_android.model.telecomelogin.mobilenumberinput.SubscriberInfoFromPhone
import np.com.geniussystems.library.client_sdk_android.utils.APIError
import np.com.geniussystems.library.client_sdk_android.utils.ApiResponse
import np.com.geniussystems.library.client_sdk_android.utils.Either

class LoginWithPhoneViewModel : ViewModel() {

    fun getOtp(phoneOtpRequestModel: PhoneOtpRequestModel) {
        viewModelScope.launch {
            AppConfig.getInstance().loginApi.requestMobileLoginOtp(phoneOtpRequestModel) {
                // postValue delivers the result on the main thread whatever thread the callback
                // runs on.
                otpLiveData.postValue(it)
            }
        }
    }

    fun getSubscriberDetailFromPhone(phoneNumber: String) {
        viewModelScope.launch {
            // The result is a list because a phone number can match several subscriber records.
            // The adapters in this package show such a list so one record can be picked.
            AppConfig.getInstance().loginApi.getSubscriberInfo(phoneNumber) {
                subscriberLiveData.postValue(it)
            }
        }
    }

    /**
     * This field is public, so callers can reach it directly or through subscriber. Both give the
     * same instance.
     */
    val subscriberLiveData =
        SingleEventLiveData<Either<ApiResponse<List<SubscriberInfoFromPhone>>, APIError>>()
    val subscriber: SingleEventLiveData<Either<ApiResponse<List<SubscriberInfoFromPhone>>, APIError>>
        get() = subscriberLiveData

    val otpLiveData = SingleEventLiveData<Either<ApiResponse<PhoneOtpResponseModel>, APIError>>()

    val otp: SingleEventLiveData<Either<ApiResponse<PhoneOtpResponseModel>, APIError>>
        get() = otpLiveData
}
