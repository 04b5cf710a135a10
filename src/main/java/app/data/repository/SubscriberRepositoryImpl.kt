/*
 * Serves subscriber data through three suspend methods. Each one forwards its ConfigEntity to the
 * matching call on the injected subscriber data source and returns that Result unchanged. The
 * class keeps no state besides the source, so the calls need no particular order.
 */
package app.data.repository

import javax.inject.Inject
import np.com.geniussystems.android.stb.networkcall.data.model.subscriber.SubscriberDetailModel
import np.com.geniussystems.android.stb.networkcall.data.model.subscriber.SubscriptionInfoModel
import np.com.geniussystems.android.stb.networkcall.data.source.subscriber.SubscriberDataSource
import np.com.geniussystems.android.stb.networkcall.domain.entity.ConfigEntity
import np.com.geniussystems.android.stb.networkcall.domain.repository.subscriber.SubscriberRepository

class SubscriberRepositoryImpl @Inject constructor(
    private val subscriberDataSource: SubscriberDataSource
) : SubscriberRepository {

    /**
     * Both detail methods return SubscriberDetailModel and differ only in which data source call
     * they reach, and either may succeed with null.
     */
    override suspend fun getSubscriberDetail(configEntity: ConfigEntity): Result<SubscriberDetailModel?> {
        return subscriberDataSource.getSubscriberDetail(configEntity)
    }

    override suspend fun getSubscriberFullDetail(configEntity: ConfigEntity): Result<SubscriberDetailModel?> {
        return subscriberDataSource.getSubscriberFullDetail(configEntity)
    }

    override suspend fun getSubscriptionInfo(configEntity: ConfigEntity): Result<SubscriptionInfoModel?> {
        return subscriberDataSource.getSubscriptionInfo(configEntity)
    }
}
