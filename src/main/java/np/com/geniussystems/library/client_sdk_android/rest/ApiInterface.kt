/*
 * Declares the Retrofit endpoints the SDK calls; a Retrofit with a Gson converter, as ApiClient
 * builds, turns each method into an HTTP request whose relative path resolves against the base
 * URL. Methods returning Call give one request to execute or enqueue once; those returning Single
 * need an RxJava call adapter; the suspend one runs in a coroutine. Query values are appended in
 * parameter order and null ones are dropped, while a null @Path or @Body value makes Retrofit
 * throw IllegalArgumentException before sending. Non-2xx answers never reach body(): their payload
 * stays in errorBody().
 */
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

import io.reactivex.Single

import np.com.geniussystems.library.client_sdk_android.model.DynamicMenuItems
import np.com.geniussystems.library.client_sdk_android.model.MessageModel
import np.com.geniussystems.library.client_sdk_android.model.parseapi.Categories
import np.com.geniussystems.library.client_sdk_android.model.parseapi.ConfigData
import np.com.geniussystems.library.client_sdk_android.model.parseapi.UserServiceRecord

import np.com.geniussystems.library.client_sdk_android.model.channel.ChannelResponseWithMessage
import np.com.geniussystems.library.client_sdk_android.model.channel.DefaultChannel
import np.com.geniussystems.library.client_sdk_android.model.notification.HotelNotificationModel
import np.com.geniussystems.library.client_sdk_android.model.notification.NotificationCount
import np.com.geniussystems.library.client_sdk_android.model.notification.NotificationListModel
import np.com.geniussystems.library.client_sdk_android.model.notification.NotificationResultMessage

import okhttp3.ResponseBody

import np.com.geniussystems.library.client_sdk_android.model.movie.MovieDetailModel
import np.com.androidtv.ui.movie.models.MovieLite
import np.com.androidtv.ui.tvShows.model.ContentChildren
import retrofit2.Call
import retrofit2.Response
import np.com.geniussystems.android.mobile.iptv.defaultlauncher.DesiredPositions
import np.com.geniussystems.library.client_sdk_android.model.channel.NimbleToken
import np.com.geniussystems.library.client_sdk_android.model.draribex.DraribexConfigResponse
import np.com.geniussystems.library.client_sdk_android.model.fcm.FcmDetailsModel
import np.com.geniussystems.library.client_sdk_android.model.screenidlesetting.ScreenIdleSetting
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * The client's endpoints. Login bodies go out as their own class's fields, whichever login model
 * the caller built.
 */
interface ApiInterface {
    /**
     * Any LoginModel such as UserLoginModel fits; on a refusal, e.g. too many sessions, the
     * SessionResponse-shaped body must be read from errorBody, because body() is null for non-2xx.
     */
    @POST("api/v1/login")
    fun login(@Body loginModel: Any): Call<LoginResponse>

    /**
     * Same untyped body as login but to the social path, so the caller's chosen model decides
     * which fields form the JSON.
     */
    @POST("api/v1/login/social")
    fun socialLogin(@Body loginModel: Any): Call<LoginResponse>

    /**
     * Typed body: only a GoogleLoginModel compiles here, answered by LoginResponse like the other
     * logins.
     */
    @POST("api/v1/login/google")
    fun googleLogin(@Body loginModel: GoogleLoginModel): Call<LoginResponse>

    /**
     * Posts the phone, code and ids in PhoneLoginModel; deviceId and deviceUniqueID are fixed when
     * the model is built, not here.
     */
    @POST("api/v1/login/phone")
    fun phoneLoginWithOTP(@Body loginModel: PhoneLoginModel): Call<LoginResponse>

    /**
     * Operator one-time-code login with an NCellLoginModel body, answered by LoginResponse like
     * the other logins.
     */
    @POST("api/v1/login/ncell")
    fun nCellLoginWithOtp(@Body loginModel: NCellLoginModel): Call<LoginResponse>

    /**
     * Trades the stored refresh token for a new LoginResponse; when built by ApiClient, the
     * interceptor still adds the old access token as Authorization if one is stored.
     */
    @POST("api/v1/token/refresh")
    fun refreshToken(@Body refreshTokenModel: RefreshTokenModel): Call<LoginResponse>

    /**
     * Same path as the overload above, also sending the given serial in a "serial" header; the two
     * differ only by that header.
     */
    @POST("api/v1/token/refresh")
    fun refreshToken(@Header("serial") serial: String, @Body refreshTokenModel: RefreshTokenModel): Call<LoginResponse>

    /**
     * Checks a code with OtpValidateRequestModel; sessionId goes out as a JSON number, and a valid
     * code answers with LoginResponse like a login.
     */
    @POST("api/v1/otp/validate")
    fun validateOtp(@Body otpValidateRequestModel: OtpValidateRequestModel): Call<LoginResponse>

    /**
     * Validates a phone code with PhoneOtpValidationModel and answers LoginResponse, like the
     * login calls.
     */
    @POST("api/v1/otp/phone/validate")
    fun validatePhoneOtp(@Body otpValidateRequestModel: PhoneOtpValidationModel): Call<LoginResponse>

    /**
     * Asks for a code for the number; it is one path segment, so Retrofit percent-encodes any '/'
     * or '%' in it rather than splitting the path.
     */
    @GET("api/v1/otp/{mobile}")
    fun getOtpAuth(@Path("mobile") mobileNumber: String): Call<OtpRequestModel>

    /**
     * Requests a phone code by POST with a PhoneOtpRequestModel body, answered by
     * PhoneOtpResponseModel.
     */
    @POST("api/v1/otp/phone")
    fun getMobileLoginOtp(@Body phoneOtpRequestModel: PhoneOtpRequestModel): Call<PhoneOtpResponseModel>

    /**
     * The answer is parsed as a JSON array, one SubscriberInfoFromPhone per element, so several
     * matches give several entries.
     */
    @GET("api/v1/subscribers/phone/{phone}")
    fun getSubscriberInfoFromPhone(@Path("phone") phoneNumber: String): Call<List<SubscriberInfoFromPhone>>

    /**
     * POST with no body or parameters; when built by ApiClient, the stored access token header is
     * the only thing naming the caller.
     */
    @POST("api/v1/logout")
    fun logOut(): Call<LogoutResponseModel>

    /**
     * Asks whether the number may use the operator code login; NTStatusCheckResponse gives status
     * false and a message when not.
     */
    @GET("api/v1/ntc/status/{mobile}")
    fun checkStatus(@Path("mobile") mobileNumber: String): Call<NTStatusCheckResponse>

    /**
     * Username goes in the path, reseller id in the query; keys missing from the answer leave
     * UserDetailModel's defaults, e.g. an empty username.
     */
    @GET("api/v1/users/{username}")
    fun getUserDetail(@Path("username") username: String, @Query("reseller_id") resellerId: String): Call<UserDetailModel>

    @GET
    fun getServices(@Url url: String, @Query("version") version: String): Call<Batabaran>

    /**
     * Returns the answer as a raw JsonElement with no fixed model, so the caller must check
     * whether it is an array or an object before reading it.
     */
    @GET
    fun getAuthModes(@Url url: String): Call<JsonElement>

    /**
     * All four arguments are non-null Strings, so each always appears in the query of this banner
     * request.
     */
    @GET("api/v1/banners")
    fun getBanners(
        @Query("language") language: String,
        @Query("reseller_id") resellerId: String,
        @Query("system_name") systemName: String,
        @Query("hardware_id") hardwareId: String
    ): Call<List<BannerImageModel>>

    /**
     * Same path as getBanners with a different query set; null arguments are dropped from the
     * query, and a null userAgent leaves OkHttp's default User-Agent in place.
     */
    @GET("api/v1/banners")
    fun getBannerImage(
        @Header("User-Agent") userAgent: String?,
        @Query("app_package") appPackage: String?,
        @Query("country") country: String?,
        @Query("consumer_status") consumerStatus: String?
    ): Call<List<BannerImageModel>>

    /**
     * Suspends until the answer arrives; a non-2xx answer returns normally with isSuccessful
     * false, while a network failure throws. Gson writes the string as a quoted JSON string.
     */
    @POST("api/v1/banners/impressions")
    suspend fun callBannerImpression(@Body requestBody: String?): Response<ResponseBody>

    /**
     * Exposed as a property, yet each read builds a new Call, and each Call can be executed or
     * enqueued only once.
     */
    @get:GET("api/v1/nimble/token")
    val nimbleToken: Call<NimbleToken>?

    @get:GET("api/v1/draribex/config")
    val draribexConfig: Call<DraribexConfigResponse>

    /**
     * A fresh Call per read, as with nimbleToken; the answer is a one-entry list whose times are
     * negative when unset.
     */
    @get:GET("api/v1/screen-idle-setting")
    val screenIdleSetting: Call<ScreenIdleSetting>

    /**
     * Posts FcmDetailsModel; the answer stays a raw ResponseBody, which the caller must close
     * after reading.
     */
    @POST("api/v1/fcm/details")
    fun sendUserDetails(@Body fcmDetailsModel: FcmDetailsModel): Call<ResponseBody>

    /**
     * Launcher layout for one page; every argument, page included, goes out as a string query
     * value.
     */
    @GET("api/v1/launcher/apps")
    fun getLauncherApps(
        @Query("reseller_id") resellerId: String,
        @Query("subscriber_id") subscriberId: String,
        @Query("serial") serial: String,
        @Query("page") page: String
    ): Call<DesiredPositions>

    /**
     * Asks for the newest build of appId for the user; appVCode stays 0 when the answer lacks
     * app_v_code.
     */
    @GET("api/v1/app-update")
    fun checkAppUpdate(@Query("user_id") userId: Int, @Query("app_id") appId: String): Call<AppUpdateConfig>

    // Live TV channels (RetrofitClient: answers as Singles)
    @GET("api/v1/channels")
    fun fetchChannelList(
        @Query("id") id: Int,
        @Query("subscriber_id") subscriberId: String,
        @Query("serial") serial: String
    ): Single<ChannelResponseWithMessage>?

    @GET("api/v1/channels/default")
    fun fetchDefaultChannel(
        @Query("id") id: Int,
        @Query("subscriber_id") subscriberId: String,
        @Query("serial") serial: String
    ): Single<DefaultChannel>?

    @GET("api/v1/channels/{slug}/epg")
    fun fetchChannelEPG(@Path("slug") slug: String?): Single<ResponseBody>?

    // Movie detail (RetrofitClient: answers as Singles)
    @GET("api/v1/movies/{slug}")
    fun fetchMovieDetail(
        @Path("slug") slug: String?,
        @Query("channel_id") channelId: String,
        @Query("organization") organization: Int,
        @Query("device_id") deviceId: String
    ): Single<MovieDetailModel>?

    // The movies related to one (RetrofitClient: answers as Singles)
    @GET("api/v1/movies/{slug}/related")
    fun fetchRelatedMovies(@Path("slug") slug: String?): Single<List<MovieLite>>?

    // A series' episodes or a playlist's items (RetrofitClient: answers as Singles)
    @GET("api/v1/contents/{call_id}/children")
    fun fetchContentChildren(
        @Path("call_id") callId: String?,
        @Query("stream_type") streamType: String?
    ): Single<ContentChildren>?

    // Notifications (RetrofitClient: answers as Singles)
    @GET("api/v1/notifications")
    fun fetchNotificationList(
        @Query("reseller_id") resellerId: Int,
        @Query("subscriber_id") subscriberId: String,
        @Query("serial") serial: String
    ): Single<NotificationListModel>?

    @GET("api/v1/hotel/notifications")
    fun fetchHotelNotificationList(
        @Query("reseller_id") resellerId: Int,
        @Query("subscriber_id") subscriberId: String,
        @Query("serial") serial: String
    ): Single<HotelNotificationModel>?

    @GET("api/v1/notifications/unread-count")
    fun getUnreadNotificationCount(
        @Query("reseller_id") resellerId: String,
        @Query("subscriber_id") subscriberId: String,
        @Query("serial") serial: String
    ): Single<NotificationCount>?

    @PUT("api/v1/notifications/read")
    fun updateSpecificNotification(
        @Query("reseller_id") resellerId: Int,
        @Query("subscriber_id") subscriberId: String,
        @Query("serial") serial: String,
        @Query("notification_id") notificationId: String
    ): Single<NotificationResultMessage>?

    @PUT("api/v1/notifications/read-all")
    fun readAllNotification(
        @Query("reseller_id") resellerId: Int,
        @Query("subscriber_id") subscriberId: String,
        @Query("serial") serial: String
    ): Single<NotificationResultMessage>?

    @DELETE("api/v1/notifications")
    fun clearAllNotification(
        @Query("reseller_id") resellerId: Int,
        @Query("subscriber_id") subscriberId: String,
        @Query("serial") serial: String
    ): Single<NotificationResultMessage>?

    @DELETE("api/v1/notifications/item")
    fun deleteSpecificNotification(
        @Query("reseller_id") resellerId: Int,
        @Query("subscriber_id") subscriberId: String,
        @Query("serial") serial: String,
        @Query("notification_id") notificationId: String
    ): Single<NotificationResultMessage>?

    // User service records, categories and live TV settings (be.RecordService)
    @POST("api/v1/records")
    fun addRecord(
        @Query("account_id") accountId: Int,
        @Query("user_id") userId: Int,
        @Query("serial") serial: String,
        @Query("pid") pid: Int,
        @Body record: UserServiceRecord
    ): Call<MessageModel>

    /**
     * Unlike addRecord and deleteRecord, this keys the record by id and sends an mcc query instead
     * of pid.
     */
    @PUT("api/v1/records")
    fun updateRecord(
        @Query("account_id") accountId: Int,
        @Query("user_id") userId: Int,
        @Query("serial") serial: String,
        @Query("id") id: Int,
        @Query("mcc") mcc: Int,
        @Body record: UserServiceRecord
    ): Call<MessageModel>

    /**
     * DELETE without a body; the record is named only by pid and identifier, an Int such as
     * Records.getIdentifier yields (0 for a non-numeric identifier).
     */
    @DELETE("api/v1/records")
    fun deleteRecord(
        @Query("account_id") accountId: Int,
        @Query("user_id") userId: Int,
        @Query("serial") serial: String,
        @Query("pid") pid: Int,
        @Query("identifier") identifier: Int
    ): Call<MessageModel>

    /**
     * Returns every category with its records for the user; the reseller goes by name here, not by
     * id as in the other calls.
     */
    @GET("api/v1/records/categories")
    fun getAllCategoriesWithRecord(
        @Query("user_id") userId: Int,
        @Query("reseller") resellerUserName: String,
        @Query("serial") serial: String
    ): Call<List<Categories>>

    /**
     * This path has no api/v1 prefix, so it resolves directly under the base URL; each path value
     * fills exactly one segment.
     */
    @GET("resellers/{resellerId}/subscribers/{subscriberId}/stbs/{serial}/subscription-info")
    fun getSubscriptionInfo(
        @Path("resellerId") resellerId: String,
        @Path("subscriberId") subscriberId: String,
        @Path("serial") serial: String
    ): Call<np.com.geniussystems.android.stb.networkcall.data.model.subscriber.SubscriptionInfoModel>

    /**
     * No parameters; the limits and timings come back as strings the caller must parse, and a
     * missing key stays an empty string.
     */
    @GET("api/v1/livetv/config")
    fun getLiveTvInitConfig(): Call<ConfigData>

    /**
     * Same answer type as getUserDetail from the devices path, with username and reseller id
     * placed the same way.
     */
    @GET("api/v1/devices/{username}")
    fun getRemoteDevices(@Path("username") username: String, @Query("reseller_id") resellerId: String): Call<UserDetailModel>

    /**
     * The entries the server adds to the launcher's app row for the given menu id, one
     * DynamicMenuItems per array element.
     */
    @GET("api/v1/menus/{id}")
    fun getDynamicMenu(@Path("id") menuId: Int): Call<List<DynamicMenuItems>>

    /**
     * DELETE by user id in the path and subscriber id in the query, answered as a Single carrying
     * only a message.
     */
    @DELETE("api/v1/users/{userId}")
    fun deleteAccount(
        @Path("userId") userId: Int,
        @Query("subscriber_id") subscriberId: String
    ): Single<NotificationResultMessage>?
}
