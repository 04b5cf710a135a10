/*
 * Reads the subscriber's short and full details and their subscription info for the account in the
 * ConfigEntity. Every success value is nullable here, unlike in the data source, so callers must
 * handle null.
 */
package np.com.geniussystems.android.stb.networkcall.domain.repository.subscriber

import np.com.geniussystems.android.stb.networkcall.data.model.subscriber.SubscriberDetailModel
import np.com.geniussystems.android.stb.networkcall.data.model.subscriber.SubscriptionInfoModel
import np.com.geniussystems.android.stb.networkcall.domain.entity.ConfigEntity

interface SubscriberRepository {
    suspend fun getSubscriberDetail(configEntity: ConfigEntity): Result<SubscriberDetailModel?>
    suspend fun getSubscriberFullDetail(configEntity: ConfigEntity): Result<SubscriberDetailModel?>
    suspend fun getSubscriptionInfo(configEntity: ConfigEntity): Result<SubscriptionInfoModel?>
}
