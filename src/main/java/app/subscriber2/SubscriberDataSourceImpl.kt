/*
 * Implements SubscriberDataSource by forwarding each call to the injected ApiService. Each method
 * takes the identifiers it needs from a ConfigEntity and returns the service's Result directly.
 * Apart from the service, the class holds no state, so its methods can be called in any order.
 */
package app.subscriber2

import javax.inject.Inject
import javax.inject.Named
import np.com.geniussystems.android.stb.networkcall.data.model.subscriber.SubscriberDetailModel
import np.com.geniussystems.android.stb.networkcall.data.model.subscriber.SubscriptionInfoModel
import np.com.geniussystems.android.stb.networkcall.data.source.subscriber.SubscriberDataSource
import np.com.geniussystems.android.stb.networkcall.domain.entity.ConfigEntity
import np.com.geniussystems.android.stb.networkcall.service.ApiService

/**
 * The qualifier selects the ApiService bound under "client-api-service", so a binding with that
 * exact name must exist in the injection graph.
 */
class SubscriberDataSourceImpl @Inject constructor(@Named("client-api-service") val apiService: ApiService) :
    SubscriberDataSource {


    /**
     * Passes subscriberName as the subscriberId argument, together with resellerId.
     */
    override suspend fun getSubscriberDetail(configEntity: ConfigEntity): Result<SubscriberDetailModel> {
        return apiService.getSubscriberDetail(
            resellerId = configEntity.resellerId,
            subscriberId = configEntity.subscriberName
        )
    }

    /**
     * Makes the same service call as getSubscriberDetail but omits resellerId, leaving that
     * argument to the service method's declaration.
     */
    override suspend fun getSubscriberFullDetail(configEntity: ConfigEntity): Result<SubscriberDetailModel> {
        return apiService.getSubscriberDetail(
            subscriberId = configEntity.subscriberName
        )
    }

    /**
     * Arguments are positional, so they must stay in the order getSubscriberInfo declares; unlike
     * the detail calls, this passes subscriberId rather than subscriberName.
     */
    override suspend fun getSubscriptionInfo(configEntity: ConfigEntity): Result<SubscriptionInfoModel> {
        return apiService.getSubscriberInfo(
            configEntity.resellerId,
            configEntity.subscriberId,
            configEntity.stbId
        )
    }
}
