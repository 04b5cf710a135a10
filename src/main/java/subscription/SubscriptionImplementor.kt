package subscription

import config.AppConfigHolder
import np.com.geniussystems.library.client_sdk_android.rest.ApiClient
import np.com.geniussystems.library.client_sdk_android.rest.ApiInterface
import np.com.geniussystems.library.client_sdk_android.rest.ResultCallback
import np.com.geniussystems.android.stb.networkcall.data.model.subscriber.SubscriptionInfoModel
import subscriptionstate.SubscriptionRepo

/**
 * Fetches the box's subscription info from the resources server and publishes it in
 * SubscriptionRepo; a failed request leaves the last value in place.
 */
class SubscriptionImplementor : SubscriptionPresenter {
    override fun getSubscriptionInfo(resellerId: String, subscriberId: String, serial: String) {
        ApiClient.getClient(AppConfigHolder.resourcesBaseUrl).create(ApiInterface::class.java)
            .getSubscriptionInfo(resellerId, subscriberId, serial)
            .enqueue(ResultCallback<SubscriptionInfoModel> {
                if (it.isSuccess()) {
                    SubscriptionRepo.getSubscriptionLiveData().postValue(it.data().getBody())
                }
            })
    }
}
