package subscriptionstate

import androidx.lifecycle.MutableLiveData
import np.com.geniussystems.android.stb.networkcall.data.model.subscriber.SubscriptionInfoModel

/** The subscription state of this box for the whole process; null until the first answer. */
object SubscriptionRepo {
    private val subscriptionLiveData = MutableLiveData<SubscriptionInfoModel?>()

    fun getSubscriptionLiveData(): MutableLiveData<SubscriptionInfoModel?> = subscriptionLiveData
}
