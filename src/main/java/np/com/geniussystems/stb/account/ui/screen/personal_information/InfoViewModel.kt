/*
 * Turns a subscriber into the PersonalInfo the My Info screen shows, and keeps that subscriber so
 * refresh can publish it again.
 */
package np.com.geniussystems.stb.account.ui.screen.personal_information

import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import np.com.geniussystems.android.stb.networkcall.data.model.subscriber.SubscriberDetailModel
import np.com.geniussystems.stb.account.model.PersonalInfo

/** The subscriber's details as the My Info screen shows them. */
@HiltViewModel
class InfoViewModel @Inject constructor() : ViewModel() {

    private val mutablePersonalInfo = MutableStateFlow<PersonalInfo?>(null)
    val personalInfo: StateFlow<PersonalInfo?> = mutablePersonalInfo

    /**
     * The last subscriber given to loadSubscriber; while null, refresh does nothing.
     */
    private var subscriber: SubscriberDetailModel? = null

    /** Shows the last subscriber loaded again (the same values give the same state, so nothing redraws). */
    fun refresh() {
        subscriber?.let { mutablePersonalInfo.value = personalInfoOf(it) }
    }

    fun loadSubscriber(subscriber: SubscriberDetailModel) {
        this.subscriber = subscriber
        mutablePersonalInfo.value = personalInfoOf(subscriber)
    }

    /**
     * Every missing field becomes an empty string, so the screen never receives null. fullName
     * joins only the name parts that are present: fname "A" with no lname gives "A", and no
     * details at all gives "".
     */
    private fun personalInfoOf(s: SubscriberDetailModel): PersonalInfo {
        val d = s.details
        return PersonalInfo(
            fullName = listOfNotNull(d?.fname, d?.lname).joinToString(" "),
            username = s.username.orEmpty(),
            phoneNo = d?.mobile.orEmpty(),
            email = s.email.orEmpty(),
            website = d?.website.orEmpty(),
            city = d?.city.orEmpty(),
            district = d?.district.orEmpty(),
            province = d?.province.orEmpty(),
            country = d?.country.orEmpty(),
            address = d?.address.orEmpty(),
            provider = s.resellerName.orEmpty()
        )
    }
}
