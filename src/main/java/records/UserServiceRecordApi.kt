/*
 * Sends a service-record update as a Retrofit PUT. The outcome arrives asynchronously at the
 * caller's lambda through ResultCallback.
 */
package records

import np.com.geniussystems.library.client_sdk_android.model.MessageModel
import np.com.geniussystems.library.client_sdk_android.rest.ResultCallback
import np.com.geniussystems.library.client_sdk_android.rest.retrofit
import np.com.geniussystems.library.client_sdk_android.utils.APIError
import np.com.geniussystems.library.client_sdk_android.utils.ApiResponse
import np.com.geniussystems.library.client_sdk_android.utils.ApiResult
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The user's service records on the records server (e.g. continue watching), each call reporting
 * one ApiResult.
 */
class UserServiceRecordApi {
    private interface Service {
        /**
         * The user id and record id fill the path, the profile and subscriber ids go as query
         * parameters, and the record is sent as the request body.
         */
        @PUT("api/v1/users/{user_id}/service-records/{id}")
        fun updateServiceRecord(
            @Path("user_id") userId: String,
            @Path("id") id: Int,
            @Query("profile_id") profileId: Int,
            @Query("subscriber_id") subscriberId: Int,
            @Body record: UserServiceRecord
        ): Call<MessageModel>
    }

    fun updateServiceRecord(
        userId: String,
        profileId: Int,
        subscriberId: Int,
        id: Int,
        record: UserServiceRecord,
        response: (ApiResult<ApiResponse<MessageModel>, APIError>) -> Unit
    ) {
        // A new Service implementation is created on every call. The arguments are reordered so
        // that id comes second, and enqueue delivers the reply to response as an ApiResult.
        retrofit().create(Service::class.java)
            .updateServiceRecord(userId, id, profileId, subscriberId, record)
            .enqueue(ResultCallback(response))
    }
}
