/*
 * Wraps ApiInterface endpoints for service records, categories, dynamic menus, live TV config,
 * remote devices and account deletion, and turns each reply into an ApiResult that carries either
 * data or an APIError. Each public method first checks or converts its arguments, then builds the
 * interface from retrofit() and passes the call to a matching nested callback, which invokes the
 * caller's lambda. Seven methods use Retrofit's enqueue. deleteAccount instead subscribes to an
 * RxJava Single on the io scheduler and observes it on the Android main thread. All callbacks
 * follow one pattern: a reply counts as data only with a 2xx code and a non-null body, and thrown
 * failures go through ErrorUtils with AppConfigHolder.context.
 */
package be

import base.BaseApiClient
import config.AppConfigHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import np.com.geniussystems.library.client_sdk_android.model.DynamicMenuItems
import np.com.geniussystems.library.client_sdk_android.model.MessageModel
import np.com.geniussystems.library.client_sdk_android.model.notification.NotificationResultMessage
import np.com.geniussystems.library.client_sdk_android.model.parseapi.Categories
import np.com.geniussystems.library.client_sdk_android.model.parseapi.ConfigData
import np.com.geniussystems.library.client_sdk_android.model.parseapi.UserServiceRecord
import np.com.geniussystems.library.client_sdk_android.model.remote.UserDetailModel
import np.com.geniussystems.library.client_sdk_android.rest.ApiInterface
import np.com.geniussystems.library.client_sdk_android.rest.retrofit
import np.com.geniussystems.library.client_sdk_android.utils.APIError
import np.com.geniussystems.library.client_sdk_android.utils.ApiResponse
import np.com.geniussystems.library.client_sdk_android.utils.ApiResult
import np.com.geniussystems.library.client_sdk_android.utils.ErrorUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import io.reactivex.observers.DisposableSingleObserver

/**
 * RecordService declares no fields of its own, so its request methods do not depend on one another
 * and can be called in any order or concurrently.
 */
class RecordService : BaseApiClient() {

    // Numbers and numeric strings become Int; anything else yields null
    private fun Any?.toIntSafe(): Int? {
        // Long and other Number values are truncated toward zero, so 7.9 becomes 7 and -2.5
        // becomes -2. Strings are trimmed and read as a Double first, so " 12.9 " gives 12, while
        // "", "   " and "abc" give null.
        return when (this) {
            is Int -> this
            is Long -> this.toInt()
            is Number -> this.toInt()
            is String -> this.trim().takeIf { it.isNotEmpty() }?.toDoubleOrNull()?.toInt()
                ?: this.trim().takeIf { it.isNotEmpty() }?.toIntOrNull()
            else -> null
        }
    }

    /**
     * Sends one service record for the given account, user and serial. The reply is reported
     * through AddRecordCallback.
     */
    fun addRecord(
        serial: String,
        userId: Int,
        accountId: Int,
        userServiceRecord: UserServiceRecord,
        response: (ApiResult<ApiResponse<MessageModel>, APIError>) -> Unit
    ) {
        // If pid cannot be converted, for example "x1" or null, the method returns before any
        // request is made, and response is never called, so the caller gets no result at all.
        val pid: Int = userServiceRecord.pid.toIntSafe() ?: return

        val api = retrofit().create(ApiInterface::class.java)
        // Arguments are passed as accountId, userId, serial, the converted pid, and then the whole
        // record object.
        api.addRecord(accountId, userId, serial, pid, userServiceRecord)
            .enqueue(AddRecordCallback(response))
    }

    /**
     * Looks up the remote devices for a username under a reseller. The reply is mapped by
     * RemoteDevicesCallback into a UserDetailModel result.
     */
    fun getRemoteDevices(
        username: String,
        resellerId: String,
        response: (ApiResult<ApiResponse<UserDetailModel>, APIError>) -> Unit
    ) {
        val api = retrofit().create(ApiInterface::class.java)
        api.getRemoteDevices(username, resellerId)
            .enqueue(RemoteDevicesCallback(response))
    }

    /**
     * Fetches the items of one menu by its numeric id. A successful reply carries the list exactly
     * as decoded, which may be empty.
     */
    fun getDynamicMenu(
        menuId: Int,
        response: (ApiResult<ApiResponse<List<DynamicMenuItems>>, APIError>) -> Unit
    ) {
        val api = retrofit().create(ApiInterface::class.java)
        api.getDynamicMenu(menuId)
            .enqueue(DynamicMenuCallback(response))
    }

    /**
     * Takes no input other than the callback. It requests the live TV start-up configuration and
     * maps it through LiveTvConfigCallback.
     */
    fun getLiveTvConfig(
        response: (ApiResult<ApiResponse<ConfigData>, APIError>) -> Unit
    ) {
        val api = retrofit().create(ApiInterface::class.java)
        api.getLiveTvInitConfig()
            .enqueue(LiveTvConfigCallback(response))
    }

    fun getCategories(
        serial: String,
        resellerUserName: String,
        userId: Int,
        response: (ApiResult<ApiResponse<List<Categories>>, APIError>) -> Unit
    ) {
        val api = retrofit().create(ApiInterface::class.java)
        // Arguments reach the API in the order userId, resellerUserName, serial, which is the
        // reverse of this method's parameter order. Keep that order if either signature changes.
        api.getAllCategoriesWithRecord(userId, resellerUserName, serial)
            .enqueue(CategoriesCallback(response))
    }

    /**
     * Removes one record, identified by its pid and identifier, from the given account, user and
     * serial.
     */
    fun deleteRecord(
        serial: String,
        userId: Int,
        accountId: Int,
        userServiceRecord: UserServiceRecord,
        response: (ApiResult<ApiResponse<MessageModel>, APIError>) -> Unit
    ) {
        // Both values must convert. The first one that fails ends the method with no request and
        // no callback, so a record with pid "5" and an identifier of null sends nothing.
        val pid: Int = userServiceRecord.pid.toIntSafe() ?: return
        val identifier: Int = userServiceRecord.identifier.toIntSafe() ?: return

        val api = retrofit().create(ApiInterface::class.java)
        api.deleteRecord(accountId, userId, serial, pid, identifier)
            .enqueue(DeleteRecordCallback(response))
    }

    /**
     * Unlike addRecord and deleteRecord, the record is addressed by explicit id and mcc arguments
     * rather than by values read from userServiceRecord.
     */
    fun updateRecord(
        serial: String,
        userId: Int,
        accountId: Int,
        id: Int,
        mcc: Int,
        userServiceRecord: UserServiceRecord,
        response: (ApiResult<ApiResponse<MessageModel>, APIError>) -> Unit
    ) {
        // Only id and mcc values of 1 or more go through. A 0 or a negative value, for example id
        // = 0, returns silently without calling response.
        if (id <= 0 || mcc <= 0) return

        val api = retrofit().create(ApiInterface::class.java)
        api.updateRecord(accountId, userId, serial, id, mcc, userServiceRecord)
            .enqueue(UpdateRecordCallback(response))
    }

    /**
     * Deletes a subscriber's account through an RxJava Single instead of a Retrofit Call. The
     * result is reported through DeleteAccountObserver.
     */
    fun deleteAccount(
        userId: Int,
        subscriberId: String,
        response: (ApiResult<ApiResponse<NotificationResultMessage>, APIError>) -> Unit
    ) {
        // If deleteAccount returns null, the safe calls skip the subscription and response is
        // never invoked. Otherwise the request runs on Schedulers.io and its result is delivered
        // on the Android main thread.
        retrofit().create(ApiInterface::class.java)
            .deleteAccount(userId, subscriberId)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribeWith(DeleteAccountObserver(response))
    }

    // --- Callbacks ---

    class AddRecordCallback(
        private val callback: (ApiResult<ApiResponse<MessageModel>, APIError>) -> Unit
    ) : Callback<MessageModel> {
        /**
         * Transport failures, timeouts and body conversion errors all arrive here and are mapped
         * through ErrorUtils with AppConfigHolder.context.
         */
        override fun onFailure(call: Call<MessageModel>, t: Throwable) {
            callback(
                ApiResult(
                    error = ErrorUtils.parseError(AppConfigHolder.context, t as Exception)
                )
            )
        }

        /**
         * Exactly one branch calls the callback, so the caller's lambda runs once for each reply.
         */
        override fun onResponse(call: Call<MessageModel>, response: Response<MessageModel>) {
            // A 2xx reply with no body, such as 204, fails the null check and falls into the error
            // branch.
            if (response.isSuccessful && response.body() != null) {
                callback(
                    ApiResult(
                        data = ApiResponse(response.body()!!, response.code())
                    )
                )
            } else {
                // string() reads the error body once. For a 2xx reply without a body, errorBody()
                // is null, so that case produces an APIError with the 2xx code and a null message.
                callback(
                    ApiResult(
                        error = APIError(statusCode = response.code(), message = response.errorBody()?.string())
                    )
                )
            }
        }
    }

    /**
     * Uses the same mapping as AddRecordCallback and serves deleteRecord replies. Transport
     * failures go to ErrorUtils, and non-2xx or bodiless replies become an APIError with the
     * status code.
     */
    class DeleteRecordCallback(
        private val callback: (ApiResult<ApiResponse<MessageModel>, APIError>) -> Unit
    ) : Callback<MessageModel> {
        override fun onFailure(call: Call<MessageModel>, t: Throwable) {
            callback(
                ApiResult(
                    error = ErrorUtils.parseError(AppConfigHolder.context, t as Exception)
                )
            )
        }

        override fun onResponse(call: Call<MessageModel>, response: Response<MessageModel>) {
            if (response.isSuccessful && response.body() != null) {
                callback(
                    ApiResult(
                        data = ApiResponse(response.body()!!, response.code())
                    )
                )
            } else {
                callback(
                    ApiResult(
                        error = APIError(statusCode = response.code(), message = response.errorBody()?.string())
                    )
                )
            }
        }
    }

    /**
     * The generic list type must match the ApiInterface return type, or the Callback cannot be
     * passed to enqueue.
     */
    class DynamicMenuCallback(
        private val callback: (ApiResult<ApiResponse<List<DynamicMenuItems>>, APIError>) -> Unit
    ) : Callback<List<DynamicMenuItems>> {
        override fun onFailure(call: Call<List<DynamicMenuItems>>, t: Throwable) {
            callback(
                ApiResult(
                    error = ErrorUtils.parseError(AppConfigHolder.context, t as Exception)
                )
            )
        }

        override fun onResponse(
            call: Call<List<DynamicMenuItems>>,
            response: Response<List<DynamicMenuItems>>
        ) {
            // An empty JSON array is a non-null body, so an empty menu arrives as data, not as an
            // error.
            if (response.isSuccessful && response.body() != null) {
                callback(
                    ApiResult(
                        data = ApiResponse(response.body()!!, response.code())
                    )
                )
            } else {
                callback(
                    ApiResult(
                        error = APIError(statusCode = response.code(), message = response.errorBody()?.string())
                    )
                )
            }
        }
    }

    /**
     * Maps getLiveTvInitConfig replies into a ConfigData result. The only difference from the
     * other callbacks is that the response parameter is named res.
     */
    class LiveTvConfigCallback(
        private val callback: (ApiResult<ApiResponse<ConfigData>, APIError>) -> Unit
    ) : Callback<ConfigData> {
        override fun onFailure(call: Call<ConfigData>, t: Throwable) {
            callback(
                ApiResult(
                    error = ErrorUtils.parseError(AppConfigHolder.context, t as Exception)
                )
            )
        }

        override fun onResponse(call: Call<ConfigData>, res: Response<ConfigData>) {
            if (res.isSuccessful && res.body() != null) {
                callback(
                    ApiResult(
                        data = ApiResponse(res.body()!!, res.code())
                    )
                )
            } else {
                callback(
                    ApiResult(
                        error = APIError(statusCode = res.code(), message = res.errorBody()?.string())
                    )
                )
            }
        }
    }

    /**
     * Serves getCategories. A 404 reply, for example, yields an APIError with statusCode 404 and
     * the server's error text as its message.
     */
    class CategoriesCallback(
        private val callback: (ApiResult<ApiResponse<List<Categories>>, APIError>) -> Unit
    ) : Callback<List<Categories>> {
        override fun onFailure(call: Call<List<Categories>>, t: Throwable) {
            callback(
                ApiResult(
                    error = ErrorUtils.parseError(AppConfigHolder.context, t as Exception)
                )
            )
        }

        override fun onResponse(call: Call<List<Categories>>, response: Response<List<Categories>>) {
            if (response.isSuccessful && response.body() != null) {
                callback(
                    ApiResult(
                        data = ApiResponse(response.body()!!, response.code())
                    )
                )
            } else {
                callback(
                    ApiResult(
                        error = APIError(statusCode = response.code(), message = response.errorBody()?.string())
                    )
                )
            }
        }
    }

    /**
     * Adapts the Single's success and error signals to the same ApiResult shape the Retrofit
     * callbacks produce, so callers handle both paths alike.
     */
    class DeleteAccountObserver(
        private val callback: (ApiResult<ApiResponse<NotificationResultMessage>, APIError>) -> Unit
    ) : DisposableSingleObserver<NotificationResultMessage>() {
        /**
         * The Single delivers only the decoded body, so the status code is fixed at 200 rather
         * than read from the reply.
         */
        override fun onSuccess(t: NotificationResultMessage) {
            callback(
                ApiResult(
                    data = ApiResponse(t, 200)
                )
            )
        }

        /**
         * Every error signal from the Single goes through ErrorUtils, so here a non-2xx reply does
         * not become an APIError built from the raw status code.
         */
        override fun onError(e: Throwable) {
            callback(
                ApiResult(
                    error = ErrorUtils.parseError(AppConfigHolder.context, e as Exception)
                )
            )
        }
    }

    /**
     * Delivers a UserDetailModel on a 2xx reply with a body. It reports an APIError carrying the
     * code and error text otherwise.
     */
    class RemoteDevicesCallback(
        private val callback: (ApiResult<ApiResponse<UserDetailModel>, APIError>) -> Unit
    ) : Callback<UserDetailModel> {
        override fun onFailure(call: Call<UserDetailModel>, t: Throwable) {
            callback(
                ApiResult(
                    error = ErrorUtils.parseError(AppConfigHolder.context, t as Exception)
                )
            )
        }

        override fun onResponse(call: Call<UserDetailModel>, response: Response<UserDetailModel>) {
            if (response.isSuccessful && response.body() != null) {
                callback(
                    ApiResult(
                        data = ApiResponse(response.body()!!, response.code())
                    )
                )
            } else {
                callback(
                    ApiResult(
                        error = APIError(statusCode = response.code(), message = response.errorBody()?.string())
                    )
                )
            }
        }
    }

    /**
     * Serves updateRecord replies with the same success rule: a 2xx code and a non-null
     * MessageModel body.
     */
    class UpdateRecordCallback(
        private val callback: (ApiResult<ApiResponse<MessageModel>, APIError>) -> Unit
    ) : Callback<MessageModel> {
        override fun onFailure(call: Call<MessageModel>, t: Throwable) {
            callback(
                ApiResult(
                    error = ErrorUtils.parseError(AppConfigHolder.context, t as Exception)
                )
            )
        }

        override fun onResponse(call: Call<MessageModel>, res: Response<MessageModel>) {
            // A 2xx code alone is not enough. Without a decoded body, the reply is still reported
            // as an error with that code.
            if (res.isSuccessful && res.body() != null) {
                callback(
                    ApiResult(
                        data = ApiResponse(res.body()!!, res.code())
                    )
                )
            } else {
                callback(
                    ApiResult(
                        error = APIError(statusCode = res.code(), message = res.errorBody()?.string())
                    )
                )
            }
        }
    }
}
