package np.com.geniussystems.library.client_sdk_android.rest

import config.AppConfigHolder

import np.com.geniussystems.library.client_sdk_android.model.AppUpdateConfig
import np.com.geniussystems.library.client_sdk_android.utils.SuccessResponse
import np.com.geniussystems.library.client_sdk_android.utils.UpdateResult

/**
 * Asks whether a newer build of the app is offered to this user. Success carries the
 * AppUpdateConfig in a SuccessResponse; anything else carries the APIError.
 */
class UpdateApi {
    fun checkAppUpdate(userId: Int, appId: String, response: (UpdateResult) -> Unit) {
        ApiClient.getClient(AppConfigHolder.resourcesBaseUrl).create(ApiInterface::class.java)
            .checkAppUpdate(userId, appId).enqueue(ResultCallback<AppUpdateConfig> {
                if (it.isSuccess()) {
                    response(UpdateResult(SuccessResponse(it.data()!!.getBody()), true))
                } else {
                    response(UpdateResult(it.error(), false))
                }
            })
    }
}
