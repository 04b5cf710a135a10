package np.com.geniussystems.stb.account.ui.screen.purchase_history

import androidx.compose.ui.focus.FocusRequester
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import np.com.geniussystems.android.stb.nettvprime.data.model.errorMessage.ErrorMessage
import np.com.geniussystems.android.stb.networkcall.data.model.package_list.PurchasedPackage
import np.com.geniussystems.stb.account.model.PurchaseInfo

/**
 * The purchase history screen's state: the orders as fetched, the rows made of them (one focus
 * requester each) and the screen's loading / success / error state.
 */
@HiltViewModel
class PurchaseHistoryViewModel @Inject constructor() : ViewModel() {

    private val mutablePurchasedPackages = MutableStateFlow<List<PurchasedPackage>>(emptyList())
    val purchasedPackages: StateFlow<List<PurchasedPackage>> = mutablePurchasedPackages

    private val mutablePurchases = MutableStateFlow<List<PurchaseInfo>>(emptyList())
    val purchases: StateFlow<List<PurchaseInfo>> = mutablePurchases

    private val mutableFocusRequesters = MutableStateFlow<List<FocusRequester>>(emptyList())
    val focusRequesters: StateFlow<List<FocusRequester>> = mutableFocusRequesters

    private val mutableScreenState = MutableStateFlow<PurchaseHistoryState>(PurchaseHistoryState.Loading)
    val purchaseScreenState: StateFlow<PurchaseHistoryState> = mutableScreenState

    private val mutableIsError = MutableStateFlow(false)
    val isError: StateFlow<Boolean> = mutableIsError

    // The error's buttons take focus unless a retry is running.
    private val mutableIsFocused = MutableStateFlow(true)
    val isFocused: StateFlow<Boolean> = mutableIsFocused

    private val mutableErrorMessage = MutableStateFlow<ErrorMessage?>(null)
    val errorMessage: StateFlow<ErrorMessage?> = mutableErrorMessage

    suspend fun updateScreenState(state: PurchaseHistoryState) {
        mutableScreenState.emit(state)
    }

    /** The first page of orders; the rows follow from them. */
    fun nestedData(list: List<PurchasedPackage>) {
        mutablePurchasedPackages.value = list
    }

    /** A further page of orders, after those already shown. */
    suspend fun addMoreData(list: List<PurchasedPackage>) {
        mutablePurchasedPackages.emit(mutablePurchasedPackages.value + list)
    }

    /** The rows to show, one focus requester each. */
    suspend fun addPurchaseHistory(list: List<PurchaseInfo>) {
        mutableFocusRequesters.value = list.map { FocusRequester() }
        mutablePurchases.value = list
        mutableIsError.value = false
        updateScreenState(PurchaseHistoryState.Success(list))
    }

    fun updateIsError(value: Boolean) {
        mutableIsError.value = value
    }

    fun updateErrorMessage(value: ErrorMessage) {
        mutableErrorMessage.value = value
    }

    fun updateRetrying(value: Boolean) {
        mutableIsFocused.value = !value
    }
}
