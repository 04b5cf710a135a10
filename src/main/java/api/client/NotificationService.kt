/*
 * Issues the subscriber's notification REST calls through a Retrofit ApiInterface and hands each
 * outcome to a caller-supplied lambda. Every method follows the same path. It builds the request
 * Single, runs it on the io scheduler and delivers it on the Android main thread. It then
 * subscribes a matching observer class that wraps the body or an APIError into an ApiResult. The
 * methods share no state and need no call order. Each call stands alone and is fire-and-forget,
 * since the disposable returned by subscribeWith is dropped.
 */
package api.client

import android.annotation.SuppressLint
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import base.BaseApiClient
import io.reactivex.Single
import np.com.geniussystems.library.client_sdk_android.model.notification.HotelNotificationModel
import np.com.geniussystems.library.client_sdk_android.model.notification.NotificationCount
import np.com.geniussystems.library.client_sdk_android.model.notification.NotificationListModel
import np.com.geniussystems.library.client_sdk_android.model.notification.NotificationResultMessage
import np.com.geniussystems.library.client_sdk_android.rest.ApiInterface
import np.com.geniussystems.library.client_sdk_android.rest.RetrofitClient
import np.com.geniussystems.library.client_sdk_android.utils.APIError
import np.com.geniussystems.library.client_sdk_android.utils.ApiResponse
import np.com.geniussystems.library.client_sdk_android.utils.ApiResult

class NotificationService : BaseApiClient() {

    //get notifications
    @SuppressLint("CheckResult")
    fun fetchNotifications(
        resellerId: Int,
        subscriberId: String,
        serial: String,
        response: (ApiResult<ApiResponse<NotificationListModel>, APIError?>) -> Unit
    ) {
        // A fresh ApiInterface proxy is created from the Retrofit instance on every call. The
        // Single is typed nullable, so if the endpoint yields null the safe calls below skip the
        // request and the response lambda is never invoked.
        val apiEndpoints: Single<NotificationListModel>? =
            RetrofitClient.getRetrofit().create(ApiInterface::class.java)
                .fetchNotificationList(resellerId, subscriberId, serial)
        // subscribeOn moves the network work onto the io pool, and observeOn runs the callback,
        // and so the lambda, on the main thread. The returned disposable is not kept, hence the
        // CheckResult suppression, and callers cannot cancel the request.
        apiEndpoints?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribeWith(
                NotificationListCallback(response)
            )
    }

    //get hotel notifications
    fun fetchHotelNotifications(
        resellerId: Int,
        subscriberId: String,
        serial: String,
        response: (ApiResult<ApiResponse<HotelNotificationModel>, APIError?>) -> Unit
    ) {
        // Same pipeline as fetchNotifications, except the body is a HotelNotificationModel and
        // HotelListCallback does the wrapping.
        val apiEndpoints: Single<HotelNotificationModel>? =
            RetrofitClient.getRetrofit().create(ApiInterface::class.java)
                .fetchHotelNotificationList(resellerId, subscriberId, serial)
        apiEndpoints?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribeWith(
                HotelListCallback(response)
            )
    }

    //get unread count
    @SuppressLint("CheckResult")
    fun getUnreadCount(
        resellerId: String,
        subscriberId: String,
        serial: String,
        response: (ApiResult<ApiResponse<NotificationCount>, APIError?>) -> Unit
    ) {
        // resellerId arrives as a String here while the other methods take an Int; it is passed
        // through unchanged, and the count returns via UnreadCountCallback.
        val apiEndpoints = RetrofitClient.getRetrofit().create(ApiInterface::class.java)
            .getUnreadNotificationCount(resellerId, subscriberId, serial)
        apiEndpoints?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribeWith(
                UnreadCountCallback(response)
            )
    }

    //update notification
    @SuppressLint("CheckResult")
    fun updateNotification(
        resellerId: Int,
        subscriberId: String,
        serial: String,
        notificationId: String,
        response: (ApiResult<ApiResponse<NotificationResultMessage>, APIError?>) -> Unit
    ) {
        // notificationId picks the one notification to update; the server's result message is
        // reported through UpdateCallback.
        val apiEndpoints = RetrofitClient.getRetrofit().create(ApiInterface::class.java)
            .updateSpecificNotification(resellerId, subscriberId, serial, notificationId)
        apiEndpoints?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribeWith(
                UpdateCallback(response)
            )
    }

    //read all notifications
    @SuppressLint("CheckResult")
    fun readAll(
        resellerId: Int,
        subscriberId: String,
        serial: String,
        response: (ApiResult<ApiResponse<NotificationResultMessage>, APIError?>) -> Unit
    ) {
        // readAll, clearAll, updateNotification and deleteNotification all return a
        // NotificationResultMessage and differ only in the endpoint called and the observer class
        // used.
        val apiEndpoints = RetrofitClient.getRetrofit().create(ApiInterface::class.java)
            .readAllNotification(resellerId, subscriberId, serial)
        apiEndpoints?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribeWith(
                ReadAllCallback(response)
            )
    }

    // clear all notifications
    @SuppressLint("CheckResult")
    fun clearAll(
        resellerId: Int,
        subscriberId: String,
        serial: String,
        response: (ApiResult<ApiResponse<NotificationResultMessage>, APIError?>) -> Unit
    ) {
        val apiEndpoints = RetrofitClient.getRetrofit().create(ApiInterface::class.java)
            .clearAllNotification(resellerId, subscriberId, serial)
        apiEndpoints?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribeWith(
                ClearAllCallback(response)
            )
    }

    // delete specific notification
    @SuppressLint("CheckResult")
    fun deleteNotification(
        resellerId: Int,
        subscriberId: String,
        serial: String,
        notificationId: String,
        response: (ApiResult<ApiResponse<NotificationResultMessage>, APIError?>) -> Unit
    ) {
        // As in updateNotification, notificationId targets one notification; the outcome is
        // reported through DeleteCallback.
        val apiEndpoints = RetrofitClient.getRetrofit().create(ApiInterface::class.java)
            .deleteSpecificNotification(resellerId, subscriberId, serial, notificationId)
        apiEndpoints?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribeWith(
                DeleteCallback(response)
            )
    }
}
