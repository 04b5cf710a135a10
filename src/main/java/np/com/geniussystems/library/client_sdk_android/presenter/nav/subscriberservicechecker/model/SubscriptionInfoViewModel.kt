/*
 * Hands screens the subscription state that SubscriptionRepo keeps, so observers see each value
 * the repository posts.
 */
package np.com.geniussystems.library.client_sdk_android.presenter.nav.subscriberservicechecker.model

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import np.com.geniussystems.android.stb.networkcall.data.model.subscriber.SubscriptionInfoModel
import subscriptionstate.SubscriptionRepo

/** The screens' view of the box's subscription state. */
class SubscriptionInfoViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Only forwards SubscriptionRepo.getSubscriptionLiveData(); this view model holds no state of
     * its own.
     */
    fun getSubscriptionInfo(): LiveData<SubscriptionInfoModel?> = SubscriptionRepo.getSubscriptionLiveData()
}
