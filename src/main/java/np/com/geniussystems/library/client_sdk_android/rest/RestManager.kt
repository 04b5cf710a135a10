/*
 * Groups the client's REST calls into service objects. The manager creates each service once, and
 * an accessor returns that same instance. The inner services build an ApiInterface from ApiClient
 * when called. They read the base URL from AppConfigHolder at that moment: the auth URL through
 * api(), or the resources URL for banners. Each call is enqueued, and the caller's lambda is
 * wrapped in a ResultCallback. The answer therefore reaches the caller as one ApiResult, holding
 * either the data or an APIError.
 */
package np.com.geniussystems.library.client_sdk_android.rest

import api.client.NotificationService
import auth2.LoginApi

import com.google.gson.JsonElement

import config.AppConfigHolder

import np.com.geniussystems.batabaran.response.Batabaran
import np.com.geniussystems.library.client_sdk_android.model.remote.UserDetailModel
import np.com.geniussystems.library.client_sdk_android.presenter.nav.home.BannerImageModel
import np.com.geniussystems.library.client_sdk_android.utils.APIError
import np.com.geniussystems.library.client_sdk_android.utils.ApiResponse
import np.com.geniussystems.library.client_sdk_android.utils.ApiResult

/**
 * The client's services, each reporting through an ApiResult.
 */
class RestManager {
    /**
     * These fields are set when the manager is constructed, so repeated accessor calls return the
     * same object rather than a new one.
     */
    private val loginApi = LoginApi()
    private val homeApi = HomeApi()
    private val userService = UserService()
    private val batabaranService = BatabaranService()
    private val resourceService = ResourceService()
    private val notificationService = NotificationService()
    private val channelService = app.channel.ChannelService()

    fun authApi(): LoginApi = loginApi

    fun homeApi(): HomeApi = homeApi

    fun userService(): UserService = userService

    fun batabaranService(): BatabaranService = batabaranService

    fun resourceService(): ResourceService = resourceService

    fun notificationService(): NotificationService = notificationService

    /** The live TV channel list, default channel and EPG. */
    fun getChannelService(): app.channel.ChannelService = channelService

    private val userServiceRecordApi = records.UserServiceRecordApi()

    /** The user's service records (continue watching). */
    fun userServiceRecordApi(): records.UserServiceRecordApi = userServiceRecordApi

    /**
     * A new ApiInterface is created on every call, reading AppConfigHolder.authBaseUrl at that
     * moment. A changed auth base URL therefore applies to the next request without rebuilding the
     * manager.
     */
    private fun api(): ApiInterface =
        ApiClient.getClient(AppConfigHolder.authBaseUrl).create(ApiInterface::class.java)

    inner class HomeApi {
        fun getBanners(
            language: String,
            resellerId: String,
            systemName: String,
            hardwareId: String,
            response: (ApiResult<ApiResponse<List<BannerImageModel>>, APIError>) -> Unit
        ) {
            // Banners are served by the resources server rather than the auth server that api()
            // targets, so this call builds its own client.
            ApiClient.getClient(AppConfigHolder.resourcesBaseUrl).create(ApiInterface::class.java)
                .getBanners(language, resellerId, systemName, hardwareId).enqueue(ResultCallback(response))
        }
    }

    inner class UserService {
        fun getUserDetail(
            username: String,
            resellerId: String,
            response: (ApiResult<ApiResponse<UserDetailModel>, APIError>) -> Unit
        ) {
            // The inner class reaches the outer manager's api(), so it follows the same auth base
            // URL as the other inner services.
            api().getUserDetail(username, resellerId).enqueue(ResultCallback(response))
        }
    }

    /**
     * Service discovery: which base URL serves which part (auth, resources, parse).
     */
    inner class BatabaranService {
        fun getServices(version: String, url: String, response: (ApiResult<ApiResponse<Batabaran>, APIError>) -> Unit) {
            api().getServices(url, version).enqueue(ResultCallback(response))
        }
    }

    inner class ResourceService {
        fun getAuthModes(url: String, response: (ApiResult<ApiResponse<JsonElement>, APIError>) -> Unit) {
            api().getAuthModes(url).enqueue(ResultCallback(response))
        }
    }
}
