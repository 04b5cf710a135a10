/*
 * Wraps authentication-related HTTP calls in callback-style methods. Each method builds an
 * ApiInterface service from ApiClient, picks the endpoint for its input, and enqueues the Retrofit
 * call asynchronously. It then turns the outcome into an ApiResult. A successful status with a
 * non-null body becomes ApiResult(data = ApiResponse(body, code)); a non-2xx status or a null body
 * becomes ApiResult(error = APIError(code, error body text)); a transport or processing failure
 * becomes an error built by ErrorUtils.parseError with the context from AppConfig. The class keeps
 * no state between calls, so methods can be called in any order, and results reach the caller only
 * through the response lambda, never as a return value.
 */
package auth2

import base.BaseApiClient
import config.AppConfig
import de.LoginModel

import np.com.geniussystems.library.client_sdk_android.model.login.GoogleLoginModel
import np.com.geniussystems.library.client_sdk_android.model.login.HotelUserLoginModel
import np.com.geniussystems.library.client_sdk_android.model.login.LoginResponse
import np.com.geniussystems.library.client_sdk_android.model.login.NCellLoginModel
import np.com.geniussystems.library.client_sdk_android.model.login.NTHotelUserLoginModel
import np.com.geniussystems.library.client_sdk_android.model.login.NTSmartUserLoginModel
import np.com.geniussystems.library.client_sdk_android.model.login.PasswordLoginModel
import np.com.geniussystems.library.client_sdk_android.model.login.PhoneLoginModel
import np.com.geniussystems.library.client_sdk_android.model.login.RefreshTokenModel
import np.com.geniussystems.library.client_sdk_android.model.login.UserLoginModel
import np.com.geniussystems.library.client_sdk_android.model.ntcLogin.NTStatusCheckResponse
import np.com.geniussystems.library.client_sdk_android.model.session.LogoutResponseModel
import np.com.geniussystems.library.client_sdk_android.model.telecomelogin.mobilenumberinput.OtpRequestModel
import np.com.geniussystems.library.client_sdk_android.model.telecomelogin.mobilenumberinput.PhoneOtpRequestModel
import np.com.geniussystems.library.client_sdk_android.model.telecomelogin.mobilenumberinput.PhoneOtpResponseModel
import np.com.geniussystems.library.client_sdk_android.model.telecomelogin.mobilenumberinput.PhoneOtpValidationModel
import np.com.geniussystems.library.client_sdk_android.model.telecomelogin.mobilenumberinput.SubscriberInfoFromPhone
import np.com.geniussystems.library.client_sdk_android.model.telecomelogin.optinput.OtpValidateRequestModel
import np.com.geniussystems.library.client_sdk_android.rest.ApiClient
import np.com.geniussystems.library.client_sdk_android.rest.ApiInterface
import np.com.geniussystems.library.client_sdk_android.utils.APIError
import np.com.geniussystems.library.client_sdk_android.utils.ApiResponse
import np.com.geniussystems.library.client_sdk_android.utils.ApiResult
import np.com.geniussystems.library.client_sdk_android.utils.ErrorUtils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds no fields of its own. Every method creates its service and its Retrofit call fresh, so
 * calls made at the same time do not share a request or a callback.
 */
class LoginApi : BaseApiClient() {

    /**
     * Sends the login request that matches the runtime type of loginModel and reports a
     * LoginResponse through the response lambda. The caller's lambda is invoked once per enqueued
     * call, either with data or with error.
     */
    fun login(loginModel: LoginModel, response: (ApiResult<ApiResponse<LoginResponse>, APIError>) -> Unit) {
        // The base URL is read from AppConfig on every call, so a change to the configured URL
        // applies to the next login without recreating this object.
        val apiService =
            ApiClient.getClient(AppConfig.getBaseUrl()).create(
                ApiInterface::class.java
            )
        // Type dispatch on the model: every branch must yield a Call<LoginResponse> so the single
        // callback below can handle all of them. Several distinct model types share
        // apiService.login, while the others each go to their own endpoint.
        val call = when (loginModel) {
            is UserLoginModel -> if (loginModel.resellerId == 107) {
                apiService.socialLogin(loginModel)
            } else {
                apiService.login(loginModel)
            }
            is PasswordLoginModel -> apiService.login(loginModel)
            is GoogleLoginModel -> apiService.googleLogin(loginModel)
            is PhoneLoginModel -> apiService.phoneLoginWithOTP(loginModel)
            is NCellLoginModel -> apiService.nCellLoginWithOtp(loginModel)
            is NTSmartUserLoginModel -> apiService.login(loginModel)
            is HotelUserLoginModel -> apiService.login(loginModel)
            is NTHotelUserLoginModel -> apiService.login(loginModel)
            else -> {
                // Thrown synchronously, before anything is enqueued, so the response lambda is
                // never called for an unmapped model type and the caller has to catch this
                // exception itself.
                throw Exception("api service for ${loginModel::class.java.name} not implemented")
            }
        }

        // enqueue returns at once; Retrofit later calls exactly one of onFailure or onResponse for
        // this call.
        call.enqueue(object : Callback<LoginResponse> {
            // Reached when no HTTP response was obtained or the response could not be processed,
            // for example a network error or a body that failed to convert. The throwable is
            // handed to ErrorUtils.parseError, which builds the APIError.
            override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                response.invoke(
                    ApiResult(
                        error = ErrorUtils.parseError(
                            AppConfig.getContext(),
                            t as Exception
                        )
                    )
                )
            }

            // Reached whenever the server answered, including 4xx and 5xx statuses, so the status
            // has to be checked here rather than relying on onFailure.
            override fun onResponse(
                call: Call<LoginResponse>,
                apiResponse: Response<LoginResponse>
            ) {
                // Both conditions are needed: a 2xx status with no body, such as 204, would
                // otherwise pass a null into ApiResponse. The !! below cannot fail because body()
                // was just checked.
                if (apiResponse.isSuccessful && apiResponse.body() != null) {
                    response.invoke(
                        ApiResult(
                            data = ApiResponse(
                                apiResponse.body()!!,
                                apiResponse.code()
                            )
                        )
                    )
                } else {
                    // Covers a non-2xx status and also a 2xx status with a null body. For example,
                    // a 401 with error text X yields APIError(401, X), and a 200 with no body
                    // yields APIError(200, null), because errorBody() is null on a successful
                    // response.
                    response.invoke(
                        ApiResult(
                            error = APIError(
                                apiResponse.code(),
                                apiResponse.errorBody()?.string()
                            )
                        )
                    )
                }
            }
        })
    }

    /**
     * Exchanges a refresh token for a new LoginResponse. When withSerial is false, serial is not
     * sent anywhere and its value has no effect.
     */
    fun refreshToken(
        withSerial: Boolean,
        serial: String,
        refreshTokenModel: RefreshTokenModel,
        response: (ApiResult<ApiResponse<LoginResponse>, APIError>) -> Unit
    ) {
        val apiService =
            ApiClient.getClient(AppConfig.getBaseUrl()).create(
                ApiInterface::class.java
            )
        // Picks between two ApiInterface overloads. The first passes serial alongside the model;
        // the second sends only the model. Both must return Call<LoginResponse> for the shared
        // callback below.
        val call = if (withSerial) {
            apiService.refreshToken(serial, refreshTokenModel)
        } else {
            apiService.refreshToken(refreshTokenModel)
        }

        // Same result mapping as login. A refresh rejected with, e.g., status 401 arrives here as
        // an APIError carrying 401, not through onFailure.
        call.enqueue(object : Callback<LoginResponse> {
            override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                response.invoke(
                    ApiResult(
                        error = ErrorUtils.parseError(
                            AppConfig.getContext(),
                            t as Exception
                        )
                    )
                )
            }

            override fun onResponse(
                call: Call<LoginResponse>,
                apiResponse: Response<LoginResponse>
            ) {
                // The body is required as well as a 2xx status, so an empty successful refresh is
                // reported to the caller as an error, not as data.
                if (apiResponse.isSuccessful && apiResponse.body() != null) {
                    response.invoke(
                        ApiResult(
                            data = ApiResponse(
                                apiResponse.body()!!,
                                apiResponse.code()
                            )
                        )
                    )
                } else {
                    // errorBody()?.string() reads the remaining error body into a String; the
                    // message is null when the response carried no error body.
                    response.invoke(
                        ApiResult(
                            error = APIError(
                                apiResponse.code(),
                                apiResponse.errorBody()?.string()
                            )
                        )
                    )
                }
            }
        })

    }

    /**
     * Submits an OTP for validation and, on success, delivers a LoginResponse, so a valid OTP
     * results in the same data shape as a login.
     */
    fun validateOtp(otpValidateRequestModel: OtpValidateRequestModel, response: (ApiResult<ApiResponse<LoginResponse>, APIError>) -> Unit) {
        val apiService =
            ApiClient.getClient(AppConfig.getBaseUrl()).create(
                ApiInterface::class.java
            )
        // The call is created and enqueued in one expression; no Call reference is kept, so this
        // method offers no way to cancel it.
        apiService.validateOtp(otpValidateRequestModel).enqueue(object : Callback<LoginResponse> {

            override fun onFailure(
                call: Call<LoginResponse>,
                error: Throwable
            ) {
                response.invoke(
                    ApiResult(
                        error = ErrorUtils.parseError(
                            AppConfig.getContext(),
                            error as Exception
                        )
                    )
                )
            }

            override fun onResponse(
                call: Call<LoginResponse>,
                apiResponse: Response<LoginResponse>
            ) {
                if (apiResponse.isSuccessful && apiResponse.body() != null) {
                    response.invoke(
                        ApiResult(
                            data = ApiResponse(
                                apiResponse.body()!!,
                                apiResponse.code()
                            )
                        )
                    )
                } else {
                    response.invoke(
                        ApiResult(
                            error = APIError(
                                apiResponse.code(),
                                apiResponse.errorBody()?.string()
                            )
                        )
                    )
                }
            }
        })
    }

    /**
     * Validates an OTP sent for phone login. It mirrors validateOtp but takes a
     * PhoneOtpValidationModel and calls validatePhoneOtp, again yielding a LoginResponse.
     */
    fun validatePhoneOtp(otpValidateRequestModel: PhoneOtpValidationModel, response: (ApiResult<ApiResponse<LoginResponse>, APIError>) -> Unit) {
        val apiService =
            ApiClient.getClient(AppConfig.getBaseUrl()).create(
                ApiInterface::class.java
            )
        // Any failure, transport or HTTP, ends in the error field of the ApiResult, and data stays
        // unset in that case.
        apiService.validatePhoneOtp(otpValidateRequestModel).enqueue(object : Callback<LoginResponse> {

            override fun onFailure(
                call: Call<LoginResponse>,
                error: Throwable
            ) {
                response.invoke(
                    ApiResult(
                        error = ErrorUtils.parseError(
                            AppConfig.getContext(),
                            error as Exception
                        )
                    )
                )
            }

            override fun onResponse(
                call: Call<LoginResponse>,
                apiResponse: Response<LoginResponse>
            ) {
                if (apiResponse.isSuccessful && apiResponse.body() != null) {
                    response.invoke(
                        ApiResult(
                            data = ApiResponse(
                                apiResponse.body()!!,
                                apiResponse.code()
                            )
                        )
                    )
                } else {
                    response.invoke(
                        ApiResult(
                            error = APIError(
                                apiResponse.code(),
                                apiResponse.errorBody()?.string()
                            )
                        )
                    )
                }
            }
        })
    }

    /**
     * Asks the server for an OTP for the given mobile number. The number is passed unchanged to
     * getOtpAuth, and the result is delivered as an OtpRequestModel.
     */
    fun requestOtp(mobileNumber: String, response: (ApiResult<ApiResponse<OtpRequestModel>, APIError>) -> Unit) {
        val apiService =
            ApiClient.getClient(AppConfig.getBaseUrl()).create(
                ApiInterface::class.java
            )

        // The string is not checked here, so an empty or badly formatted number still produces a
        // request, and any rejection comes back from the server as an APIError.
        apiService.getOtpAuth(mobileNumber).enqueue(object : Callback<OtpRequestModel> {

            override fun onFailure(call: Call<OtpRequestModel>, t: Throwable) {
                response.invoke(
                    ApiResult(
                        error = ErrorUtils.parseError(
                            AppConfig.getContext(),
                            t as Exception
                        )
                    )
                )
            }

            override fun onResponse(
                call: Call<OtpRequestModel>,
                apiResponse: Response<OtpRequestModel>
            ) {
                // A response of 200 whose body is null, for example a JSON null, is reported as
                // APIError(200, null) rather than as data.
                if (apiResponse.isSuccessful && apiResponse.body() != null) {
                    response.invoke(
                        ApiResult(
                            data = ApiResponse(
                                apiResponse.body()!!,
                                apiResponse.code()
                            )
                        )
                    )
                } else {
                    response.invoke(
                        ApiResult(
                            error = APIError(
                                apiResponse.code(),
                                apiResponse.errorBody()?.string()
                            )
                        )
                    )
                }
            }
        })
    }

    /**
     * Requests a mobile-login OTP and delivers a PhoneOtpResponseModel. Unlike most methods here,
     * it does not read AppConfig for its base URL.
     */
    fun requestMobileLoginOtp(phoneOtpRequestModel: PhoneOtpRequestModel, response: (ApiResult<ApiResponse<PhoneOtpResponseModel>, APIError>) -> Unit) {
        // The fixed base URL means changing AppConfig.getBaseUrl() does not redirect this request.
        // The context for error parsing still comes from AppConfig.
        val apiService =
            ApiClient.getClient("https://auth.example/").create(ApiInterface::class.java)

        // Everything after the service choice follows the same mapping as the other methods: 2xx
        // with a body becomes data, and anything else becomes an error.
        apiService.getMobileLoginOtp(phoneOtpRequestModel).enqueue(object :
            Callback<PhoneOtpResponseModel> {

            override fun onFailure(call: Call<PhoneOtpResponseModel>, t: Throwable) {
                response.invoke(
                    ApiResult(
                        error = ErrorUtils.parseError(
                            AppConfig.getContext(),
                            t as Exception
                        )
                    )
                )
            }

            override fun onResponse(
                call: Call<PhoneOtpResponseModel>,
                apiResponse: Response<PhoneOtpResponseModel>
            ) {
                if (apiResponse.isSuccessful && apiResponse.body() != null) {
                    response.invoke(
                        ApiResult(
                            data = ApiResponse(
                                apiResponse.body()!!,
                                apiResponse.code()
                            )
                        )
                    )
                } else {
                    response.invoke(
                        ApiResult(
                            error = APIError(
                                apiResponse.code(),
                                apiResponse.errorBody()?.string()
                            )
                        )
                    )
                }
            }
        })
    }

    /**
     * Looks up subscriber records for a phone number and delivers them as a
     * List<SubscriberInfoFromPhone>, using the same fixed base URL as requestMobileLoginOtp.
     */
    fun getSubscriberInfo(phoneNumber: String, response: (ApiResult<ApiResponse<List<SubscriberInfoFromPhone>>, APIError>) -> Unit) {
        val apiService =
            ApiClient.getClient("https://auth.example/").create(ApiInterface::class.java)

        // The callback is typed on the whole list, so Retrofit converts the entire JSON array in
        // one step; if that conversion fails, the result arrives through onFailure.
        apiService.getSubscriberInfoFromPhone(phoneNumber).enqueue(object :
            Callback<List<SubscriberInfoFromPhone>> {

            override fun onFailure(call: Call<List<SubscriberInfoFromPhone>>, t: Throwable) {
                response.invoke(
                    ApiResult(
                        error = ErrorUtils.parseError(
                            AppConfig.getContext(),
                            t as Exception
                        )
                    )
                )
            }

            override fun onResponse(
                call: Call<List<SubscriberInfoFromPhone>>,
                apiResponse: Response<List<SubscriberInfoFromPhone>>
            ) {
                // An empty JSON array is a non-null body, so [] with status 200 is delivered as
                // data holding an empty list, not as an error.
                if (apiResponse.isSuccessful && apiResponse.body() != null) {
                    response.invoke(
                        ApiResult(
                            data = ApiResponse(
                                apiResponse.body()!!,
                                apiResponse.code()
                            )
                        )
                    )
                } else {
                    response.invoke(
                        ApiResult(
                            error = APIError(
                                apiResponse.code(),
                                apiResponse.errorBody()?.string()
                            )
                        )
                    )
                }
            }
        })
    }

    /**
     * Ends the session on the server and delivers a LogoutResponseModel. The request carries no
     * arguments from this method, so anything that identifies the session must be attached
     * elsewhere in the client.
     */
    fun logOut(response: (ApiResult<ApiResponse<LogoutResponseModel>, APIError>) -> Unit) {
        val apiService =
            ApiClient.getClient(AppConfig.getBaseUrl()).create(
                ApiInterface::class.java
            )
        // The call is stored with an explicit type, but it is handled exactly like the others and
        // is not cancelled or reused afterwards.
        val call: Call<LogoutResponseModel> = apiService.logOut()
        call.enqueue(object : Callback<LogoutResponseModel> {
            override fun onFailure(call: Call<LogoutResponseModel>, t: Throwable) {
                response.invoke(
                    ApiResult(
                        error = ErrorUtils.parseError(
                            AppConfig.getContext(),
                            t as Exception
                        )
                    )
                )
            }

            override fun onResponse(
                call: Call<LogoutResponseModel>,
                apiResponse: Response<LogoutResponseModel>
            ) {
                // A logout answered with 204 and no body fails the body check and reaches the
                // caller as APIError(204, null). Callers that treat that status as success have to
                // check the code in the error.
                if (apiResponse.isSuccessful && apiResponse.body() != null) {
                    response.invoke(
                        ApiResult(
                            data = ApiResponse(
                                apiResponse.body()!!,
                                apiResponse.code()
                            )
                        )
                    )
                } else {
                    response.invoke(
                        ApiResult(
                            error = APIError(
                                apiResponse.code(),
                                apiResponse.errorBody()?.string()
                            )
                        )
                    )
                }
            }
        })
    }

    /**
     * Queries a status for the given mobile number and delivers an NTStatusCheckResponse, using
     * the configured base URL.
     */
    fun checkStatus(mobileNumber: String, response: (ApiResult<ApiResponse<NTStatusCheckResponse>, APIError>) -> Unit) {
        val apiService =
            ApiClient.getClient(AppConfig.getBaseUrl()).create(
                ApiInterface::class.java
            )
        // The mobile number is passed through unchanged; any validation of it happens on the
        // server.
        apiService.checkStatus(mobileNumber).enqueue(object : Callback<NTStatusCheckResponse> {
            override fun onFailure(call: Call<NTStatusCheckResponse>, t: Throwable) {
                response.invoke(
                    ApiResult(
                        error = ErrorUtils.parseError(
                            AppConfig.getContext(),
                            t as Exception
                        )
                    )
                )
            }

            override fun onResponse(
                call: Call<NTStatusCheckResponse>,
                apiResponse: Response<NTStatusCheckResponse>
            ) {
                // Only a 2xx status with a non-null body reaches the data branch. For example,
                // status 404 with error text E becomes APIError(404, E).
                if (apiResponse.isSuccessful && apiResponse.body() != null) {
                    response.invoke(
                        ApiResult(
                            data = ApiResponse(
                                apiResponse.body()!!,
                                apiResponse.code()
                            )
                        )
                    )
                } else {
                    // The status code is kept in the error so callers can tell an HTTP rejection
                    // from a transport failure, which has no HTTP response and is built by
                    // ErrorUtils.parseError instead.
                    response.invoke(
                        ApiResult(
                            error = APIError(
                                apiResponse.code(),
                                apiResponse.errorBody()?.string()
                            )
                        )
                    )
                }
            }
        })

    }
}
