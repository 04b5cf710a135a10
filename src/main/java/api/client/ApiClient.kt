/*
 * Wraps Retrofit calls on the shared ApiInterface into callback functions that hand the caller an
 * ApiResult holding either an ApiResponse (body plus HTTP code) or an APIError. Each function
 * builds a service from RestClient, or for logout from the SDK's ApiClient on the auth base URL,
 * then enqueues the call. A small Callback class turns Retrofit's onResponse or onFailure into
 * that result, while the inner services use the SDK's ResultCallback instead. One shared client
 * lives in the companion: api() creates it lazily and reset() drops it. initialize() stores the
 * application context and the refresh flag in AppConfigHolder, which also supplies the base URLs
 * read by logout and the companion getters.
 */
package api.client

import android.content.Context
import base.BaseApiClient
import config.AppConfigHolder
import np.com.geniussystems.android.mobile.iptv.defaultlauncher.DesiredPositions
import np.com.geniussystems.library.client_sdk_android.model.AppUpdateConfig
import np.com.geniussystems.library.client_sdk_android.model.session.LogoutResponseModel
import np.com.geniussystems.library.client_sdk_android.rest.ResultCallback
import config.AppConfig
import np.com.geniussystems.library.client_sdk_android.model.channel.NimbleToken
import np.com.geniussystems.library.client_sdk_android.model.fcm.FcmDetailsModel
import np.com.geniussystems.library.client_sdk_android.model.draribex.DraribexConfigResponse
import np.com.geniussystems.library.client_sdk_android.model.screenidlesetting.ScreenIdleSetting
import np.com.geniussystems.library.client_sdk_android.presenter.nav.home.BannerImageModel
import np.com.geniussystems.library.client_sdk_android.rest.ApiInterface
import np.com.geniussystems.library.client_sdk_android.rest.RestClient
import np.com.geniussystems.library.client_sdk_android.utils.APIError
import np.com.geniussystems.library.client_sdk_android.utils.ApiResponse
import np.com.geniussystems.library.client_sdk_android.utils.ApiResult
import np.com.geniussystems.library.client_sdk_android.utils.ErrorUtils
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds no fields of its own, so the inner service classes reach outer members such as
 * sendUserDetails through the enclosing instance.
 */
class ApiClient: BaseApiClient() {


    //Impression
    suspend fun sendBannerImpression(requestBody: String?) {
        // The value returned by callBannerImpression is discarded, so the caller gets no word of
        // the server's reply.
        RestClient.getClient()
            .create(ApiInterface::class.java)
            .callBannerImpression(requestBody)
    }

    /**
     * Get Home Banner using Call Back
     *
     */
    fun getBannerImages(
        userAgent: String?, appPackage: String?, country: String?, consumerStatus: String?,
        response: (ApiResult<ApiResponse<List<BannerImageModel>>, APIError>) -> Unit
    ) {
        // Builds a fresh service from RestClient.getClient() on each call. Retrofit's enqueue runs
        // the request asynchronously, so this returns at once and the lambda is called later from
        // BannerImageCallback.
        RestClient.getClient().create(ApiInterface::class.java)
            .getBannerImage(userAgent, appPackage, country, consumerStatus)
            .apply {
                enqueue(BannerImageCallback(response))
            }
    }

    /**
     * Example of the mapping: a 200 carrying three banners gives ApiResult(ApiResponse(list, 200),
     * null), and a 404 gives ApiResult(null, APIError(404, error text)). A 204 with no body also
     * becomes an APIError, with code 204 and a null message, because Retrofit gives successful
     * responses no error body.
     */
    private class BannerImageCallback(private val callback: (ApiResult<ApiResponse<List<BannerImageModel>>, APIError>) -> Unit) : Callback<List<BannerImageModel>> {


        override fun onFailure(call: Call<List<BannerImageModel>>, t: Throwable) {
            // Reached when no HTTP response exists, such as on an I/O error. ErrorUtils builds the
            // APIError from the throwable, cast to Exception, and the context from AppConfig.
            callback(ApiResult(null, ErrorUtils.parseError(AppConfig.getAppContext(), t as Exception)))
        }

        override fun onResponse(
            call: Call<List<BannerImageModel>?>,
            response: Response<List<BannerImageModel>?>
        ) {
            // A successful status alone is not enough; an empty body is reported as an error so
            // the success branch can use the body with !!.
            if (response.isSuccessful && response.body() != null)
            {
                callback(ApiResult(ApiResponse(
                    response.body()!!, response.code()
                ), null))
            } else
            {
                // Reading errorBody().string() consumes the error stream, so the message can be
                // read only once; it is null when there is no error body.
                callback(ApiResult(null, APIError(
                    response.code(), response.errorBody()?.string()
                )))
            }
        }

    }

    /**
     * The safe call means that if nimbleToken yields no Call, nothing is enqueued and the response
     * lambda is never invoked.
     */
    fun getNimbleToken(response: (ApiResult<ApiResponse<NimbleToken>, APIError>) -> Unit) {

        RestClient.getClient().create(ApiInterface::class.java).nimbleToken?.apply {
            enqueue(NimbleTokenCallback(response))
        }
    }

    /**
     * Unlike the other calls, this one uses getConfiguredClient with AppConfig.getConfig() rather
     * than the plain getClient().
     */
    fun getDraribexConfig(response: (ApiResult<ApiResponse<DraribexConfigResponse>, APIError>) -> Unit) {
        RestClient.getConfiguredClient(AppConfig.getConfig()).create(ApiInterface::class.java).draribexConfig.apply {
            enqueue(DraribexConfigCallback(response))
        }
    }


    /**
     * Uses the same success and error mapping as BannerImageCallback and reports the server's
     * actual status code.
     */
    private class NimbleTokenCallback(private val callback: (ApiResult<ApiResponse<NimbleToken>, APIError>) -> Unit) : Callback<NimbleToken> {

        override fun onFailure(call: Call<NimbleToken>, t: Throwable) {
            callback(ApiResult(null, ErrorUtils.parseError(AppConfig.getAppContext(), t as Exception)))
        }

        override fun onResponse(call: Call<NimbleToken>, response: Response<NimbleToken>) {
            if (response.isSuccessful && response.body() != null) {
                // the request was successful, callback
                callback(ApiResult(ApiResponse(response.body()!!, response.code()), null))
            } else {
                // the request fails, callback
                callback(ApiResult(null, APIError(response.code(), response.errorBody()?.string())))
            }
        }
    }

    /**
     * Same mapping as BannerImageCallback, for the Draribex config.
     */
    private class DraribexConfigCallback(private val callback: (ApiResult<ApiResponse<DraribexConfigResponse>, APIError>) -> Unit) : Callback<DraribexConfigResponse> {
        override fun onFailure(call: Call<DraribexConfigResponse>, t: Throwable) {
            callback(ApiResult(null, ErrorUtils.parseError(AppConfig.getAppContext(), t as Exception)))
        }

        override fun onResponse(call: Call<DraribexConfigResponse>, response: Response<DraribexConfigResponse>) {
            if (response.isSuccessful && response.body() != null) {
                // the request was successful, callback
                callback(ApiResult(ApiResponse(response.body()!!, response.code()), null))
            }  else {
                // the request fails, callback
                callback(ApiResult(null, APIError(response.code(), response.errorBody()?.string())))
            }
        }
    }

    /**
     * Posts the FcmDetailsModel; a successful reply is handed back as the raw OkHttp ResponseBody,
     * not a parsed model.
     */
    fun sendUserDetails(fcmDetailsModel: FcmDetailsModel, response: (ApiResult<ApiResponse<ResponseBody>, APIError>) -> Unit) {

    RestClient.getClient().create(ApiInterface::class.java).sendUserDetails(fcmDetailsModel).apply {
            enqueue(UserDetailsCallback(response))
        }
    }

    /**
     * The ResponseBody passed on success is unread, and an OkHttp body keeps its connection until
     * the receiver reads or closes it.
     */
    private class UserDetailsCallback(private val callback: (ApiResult<ApiResponse<ResponseBody>, APIError>) -> Unit) : Callback<ResponseBody> {

        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            callback(ApiResult(null, ErrorUtils.parseError(AppConfig.getAppContext(), t as Exception)))
        }

        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            if (response.isSuccessful && response.body() != null) {
                // the request was successful, callback
                callback(ApiResult(ApiResponse(response.body()!!, response.code()), null))
            } else {
                // the request fails, callback
                callback(ApiResult(null, APIError(response.code(), response.errorBody()?.string())))
            }
        }
    }

    fun getScreenIdleSetting(response: (ApiResult<ApiResponse<ScreenIdleSetting>, APIError>) -> Unit) {

    // screenIdleSetting is read as a property and enqueued without a null check, unlike
    // nimbleToken.
    RestClient.getClient().create(ApiInterface::class.java).screenIdleSetting.apply {
            enqueue(ScreenIdleSettingCallback(response))
        }
    }

    /**
     * A successful response that has a body invokes the callback with the data; any other outcome
     * reports an APIError.
     */
    private class ScreenIdleSettingCallback(private val callback: (ApiResult<ApiResponse<ScreenIdleSetting>, APIError>) -> Unit) : Callback<ScreenIdleSetting> {

        override fun onFailure(call: Call<ScreenIdleSetting>, t: Throwable) {
            callback(ApiResult(null, ErrorUtils.parseError(AppConfig.getAppContext(), t as Exception)))
        }

        override fun onResponse(call: Call<ScreenIdleSetting>, response: Response<ScreenIdleSetting>) {
            // A successful result always carries status 200, whatever code the server returned.
            if (response.isSuccessful && response.body() != null) {
                // the request was successful, callback
                callback(ApiResult(ApiResponse(response.body()!!, 200), null))
            } else {
                // the request fails, callback
                callback(ApiResult(null, APIError(response.code(), response.errorBody()?.string())))
            }
        }
    }

    /** The update check for this app. */
    inner class AppUpdateService {
        /**
         * Results are mapped by the SDK's ResultCallback, so status handling here follows that
         * class, not the local callbacks above.
         */
        fun checkAppUpdate(userId: Int, appId: String, response: (ApiResult<ApiResponse<AppUpdateConfig>, APIError>) -> Unit) {
            RestClient.getClient().create(ApiInterface::class.java).checkAppUpdate(userId, appId)
                .enqueue(ResultCallback(response))
        }
    }

    /** The launcher's app positions and this box's push registration. */
    inner class LauncherService {
        fun getLauncherApps(
            resellerId: String, subscriberId: String, serial: String, page: String,
            response: (ApiResult<ApiResponse<DesiredPositions>, APIError>) -> Unit
        ) {
            // All four strings are passed to getLauncherApps unchanged; no value is checked or
            // defaulted here.
            RestClient.getClient().create(ApiInterface::class.java)
                .getLauncherApps(resellerId, subscriberId, serial, page).enqueue(ResultCallback(response))
        }

        fun sendFcmDetails(fcmDetailsModel: FcmDetailsModel, response: (ApiResult<ApiResponse<ResponseBody>, APIError>) -> Unit) {
            // Delegates to the outer sendUserDetails, so it shares UserDetailsCallback's mapping;
            // being an inner class is what gives it access to that member.
            sendUserDetails(fcmDetailsModel, response)
        }
    }

    /** The session of this box. */
    inner class AccountService {
        fun logout(response: (ApiResult<ApiResponse<LogoutResponseModel>, APIError>) -> Unit) {
            // Written fully qualified because this class has the same simple name. It builds its
            // client from AppConfigHolder.authBaseUrl instead of RestClient.
            np.com.geniussystems.library.client_sdk_android.rest.ApiClient.getClient(AppConfigHolder.authBaseUrl)
                .create(ApiInterface::class.java).logOut().enqueue(ResultCallback(response))
        }
    }

    /**
     * Each accessor returns a new inner instance bound to this client; the services hold no state,
     * so creating them per call loses nothing.
     */
    fun appUpdateService(): AppUpdateService = AppUpdateService()

    fun launcherService(): LauncherService = LauncherService()

    fun accountService(): AccountService = AccountService()

    companion object {
        private var instance: ApiClient? = null

        /** The client of the home's calls, made on first use and again after reset(). */
        @JvmStatic
        fun api(): ApiClient = instance ?: ApiClient().also { instance = it }

        @JvmStatic
        fun initialize(context: Context, refreshing: Boolean) {
            // Keeps the application context, which lives as long as the process, so storing it
            // does not keep a passed Activity alive.
            AppConfigHolder.context = context.applicationContext
            setRefreshFlag(refreshing)
        }

        @JvmStatic
        fun setRefreshFlag(refreshing: Boolean) {
            AppConfigHolder.setTokenRefreshing(refreshing)
        }

        /** Drops the client, so that the next session's calls start afresh. */
        @JvmStatic
        fun reset() {
            // Callers still holding the old client can keep using it; only later api() calls get a
            // new instance.
            instance = null
        }

        @JvmStatic
        fun getResourceBaseUrl(): String = AppConfigHolder.resourcesBaseUrl

        @JvmStatic
        fun getBaseUrl(): String? = AppConfigHolder.authBaseUrl.takeIf { it.isNotEmpty() }
    }
}
