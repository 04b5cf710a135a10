package np.com.geniussystems.library.client_sdk_android.rest

import com.google.gson.JsonElement

import np.com.geniussystems.batabaran.response.Batabaran
import np.com.geniussystems.library.client_sdk_android.model.AppUpdateConfig
import np.com.geniussystems.library.client_sdk_android.model.login.GoogleLoginModel
import np.com.geniussystems.library.client_sdk_android.model.login.LoginResponse
import np.com.geniussystems.library.client_sdk_android.model.login.NCellLoginModel
import np.com.geniussystems.library.client_sdk_android.model.login.PhoneLoginModel
import np.com.geniussystems.library.client_sdk_android.model.login.RefreshTokenModel
import np.com.geniussystems.library.client_sdk_android.model.ntcLogin.NTStatusCheckResponse
import np.com.geniussystems.library.client_sdk_android.model.remote.UserDetailModel
import np.com.geniussystems.library.client_sdk_android.model.session.LogoutResponseModel
import np.com.geniussystems.library.client_sdk_android.model.telecomelogin.mobilenumberinput.OtpRequestModel
import np.com.geniussystems.library.client_sdk_android.model.telecomelogin.mobilenumberinput.PhoneOtpRequestModel
import np.com.geniussystems.library.client_sdk_android.model.telecomelogin.mobilenumberinput.PhoneOtpResponseModel
import np.com.geniussystems.library.client_sdk_android.model.telecomelogin.mobilenumberinput.PhoneOtpValidationModel
import np.com.geniussystems.library.client_sdk_android.model.telecomelogin.mobilenumberinput.SubscriberInfoFromPhone
import np.com.geniussystems.library.client_sdk_android.model.telecomelogin.optinput.OtpValidateRequestModel
import np.com.geniussystems.library.client_sdk_android.presenter.nav.home.BannerImageModel

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * The client's endpoints. Login bodies go out as their own class's fields, whichever login model
 * the caller built.
 */
interface ApiInterface {
    @POST("api/v1/login")
    fun login(@Body loginModel: Any): Call<LoginResponse>

    @POST("api/v1/login/social")
    fun socialLogin(@Body loginModel: Any): Call<LoginResponse>

    @POST("api/v1/login/google")
    fun googleLogin(@Body loginModel: GoogleLoginModel): Call<LoginResponse>

    @POST("api/v1/login/phone")
    fun phoneLoginWithOTP(@Body loginModel: PhoneLoginModel): Call<LoginResponse>

    @POST("api/v1/login/ncell")
    fun nCellLoginWithOtp(@Body loginModel: NCellLoginModel): Call<LoginResponse>

    @POST("api/v1/token/refresh")
    fun refreshToken(@Body refreshTokenModel: RefreshTokenModel): Call<LoginResponse>

    @POST("api/v1/token/refresh")
    fun refreshToken(@Header("serial") serial: String, @Body refreshTokenModel: RefreshTokenModel): Call<LoginResponse>

    @POST("api/v1/otp/validate")
    fun validateOtp(@Body otpValidateRequestModel: OtpValidateRequestModel): Call<LoginResponse>

    @POST("api/v1/otp/phone/validate")
    fun validatePhoneOtp(@Body otpValidateRequestModel: PhoneOtpValidationModel): Call<LoginResponse>

    @GET("api/v1/otp/{mobile}")
    fun getOtpAuth(@Path("mobile") mobileNumber: String): Call<OtpRequestModel>

    @POST("api/v1/otp/phone")
    fun getMobileLoginOtp(@Body phoneOtpRequestModel: PhoneOtpRequestModel): Call<PhoneOtpResponseModel>

    @GET("api/v1/subscribers/phone/{phone}")
    fun getSubscriberInfoFromPhone(@Path("phone") phoneNumber: String): Call<List<SubscriberInfoFromPhone>>

    @POST("api/v1/logout")
    fun logOut(): Call<LogoutResponseModel>

    @GET("api/v1/ntc/status/{mobile}")
    fun checkStatus(@Path("mobile") mobileNumber: String): Call<NTStatusCheckResponse>

    @GET("api/v1/users/{username}")
    fun getUserDetail(@Path("username") username: String, @Query("reseller_id") resellerId: String): Call<UserDetailModel>

    @GET
    fun getServices(@Url url: String, @Query("version") version: String): Call<Batabaran>

    @GET
    fun getAuthModes(@Url url: String): Call<JsonElement>

    @GET("api/v1/banners")
    fun getBanners(
        @Query("language") language: String,
        @Query("reseller_id") resellerId: String,
        @Query("system_name") systemName: String,
        @Query("hardware_id") hardwareId: String
    ): Call<List<BannerImageModel>>

    @GET("api/v1/app-update")
    fun checkAppUpdate(@Query("user_id") userId: Int, @Query("app_id") appId: String): Call<AppUpdateConfig>
}
