/*
 * Holds the state for a package purchase screen. It loads the customer's wallet, decides which
 * payment methods to offer, and runs coupon checks, purchases, offers and payment aborts through
 * injected use cases. initialize is the entry point: it stores the package list, then starts a
 * Khalti config request and a wallet request. Only a successful wallet reply moves uiState from
 * Loading to Done, carrying the package list, the wallet and the method list. A failed wallet
 * reply fills errorMessage and sets uiState to Error. Each purchase call raises busy, waits one
 * second, reports its message and outcome through a callback, and then lowers busy.
 */
package np.com.geniussystems.stb.account.ui.packagebuy

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import usecase.AppUseCase
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import np.com.geniussystems.android.stb.networkcall.data.model.buy_package.Packages
import np.com.geniussystems.android.stb.networkcall.data.model.buy_package.ProductBody
import np.com.geniussystems.android.stb.networkcall.data.model.buy_package.WalletBuyModel
import np.com.geniussystems.android.stb.networkcall.data.model.package_list.PackageBuyCouponInfoBody
import np.com.geniussystems.android.stb.networkcall.data.model.package_list.PackageDiscountInfo
import np.com.geniussystems.android.stb.networkcall.data.model.package_list.PackageListModel
import np.com.geniussystems.android.stb.networkcall.data.model.wallet.WalletModel
import np.com.geniussystems.android.stb.networkcall.data.network.ApiException
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetKhaltiConfigUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetOfferUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetPackageBuyUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetPackageCouponInfoUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetWalletInfoUseCase
import np.com.geniussystems.stb.account.model.EPaymentStoreItem
import np.com.geniussystems.android.stb.nettvprime.data.model.errorMessage.ErrorMessage
import np.com.geniussystems.stb.account.model.PaymentMethod

@HiltViewModel
class PackageBuyViewModel @Inject constructor(
    private val getWalletInfoUseCase: GetWalletInfoUseCase,
    private val getKhaltiConfigUseCase: GetKhaltiConfigUseCase,
    private val getPackageBuyUseCase: GetPackageBuyUseCase,
    private val getOfferUseCase: GetOfferUseCase,
    private val getPackageCouponInfoUseCase: GetPackageCouponInfoUseCase,
    appUseCase: AppUseCase
) : ViewModel() {

    /**
     * The backing flow itself is exposed, so callers can write it directly as well as through
     * setSelectedStoreItem.
     */
    private val _selectedStoreItem = MutableStateFlow<EPaymentStoreItem?>(null)
    val selectedStoreItem = _selectedStoreItem

    /**
     * These four values are read once, when the view model is constructed, and are never refreshed
     * afterwards.
     */
    val customerId: String = appUseCase.getCustomerId()
    val appUrl: String = appUseCase.getAppUrl()
    val appType: Int = appUseCase.getAppType()
    val language: String = appUseCase.getLanguage()

    private val _uiState = MutableStateFlow<PackageBuyScreenUiState>(PackageBuyScreenUiState.Loading)
    val uiState: StateFlow<PackageBuyScreenUiState> = _uiState

    /**
     * The list is cleared and refilled in place by initialize and getWalletInfo. The order is
     * always e-Payment, then Wallet, then Khalti when it is enabled.
     */
    private val _paymentMethods = MutableStateFlow<MutableList<PaymentMethod>>(ArrayList())
    val paymentMethods: StateFlow<List<PaymentMethod>> = _paymentMethods

    /**
     * Only getKhaltiConfig writes this flag. Each rebuild of the method list reads it, so Khalti
     * is offered only if the config reply came in before that rebuild.
     */
    private val _khaltiEnabled = MutableStateFlow(false)

    private val _errorMessage = MutableStateFlow<ErrorMessage?>(null)
    val errorMessage: StateFlow<ErrorMessage?> = _errorMessage

    private val _dialogVisible = MutableStateFlow(false)
    val dialogVisible = _dialogVisible

    private val _isBusy = MutableStateFlow(false)
    val busy: StateFlow<Boolean> = _isBusy

    val couponCodeState = mutableStateOf("")

    /** The payer's mobile number that the e-payment gateway is given. */
    val msisdnAddressState = mutableStateOf("")

    /**
     * These instance properties give screens holding the view model the same PaymentMethod objects
     * as the companion constants.
     */
    val ePaymentMethod = E_PAYMENT_METHOD
    val khaltiMethod = KHALTI_METHOD
    val walletMethod = WALLET_METHOD

    private val _discountInfo = MutableStateFlow<PackageDiscountInfo?>(null)
    private val discountInfo: StateFlow<PackageDiscountInfo?> = _discountInfo

    fun setCouponCode(value: String) {
        couponCodeState.value = value
    }

    private var _packageList = MutableStateFlow<PackageListModel?>(null)
    private val packageList = _packageList

    private val _walletInfo = MutableStateFlow<WalletModel?>(null)
    val walletInfo = _walletInfo

    private val _quantity = MutableStateFlow(0)
    private val quantity = _quantity
    val processingState = mutableStateOf(false)
    val couponDialogState = mutableStateOf(false)
    val successState = mutableStateOf(false)
    private val _orderId = MutableStateFlow("")
    val orderId: StateFlow<String> = _orderId
    private val _paymentBaseUrl = MutableStateFlow("")
    val paymentBaseUrl = _paymentBaseUrl
    /**
     * Starts at 100 until setSaleLimit replaces it.
     */
    private val _saleLimit = MutableStateFlow(100)
    private val saleLimit = _saleLimit
    /**
     * This default text stays until setCancelMessage supplies another.
     */
    private val _cancelMessage = MutableStateFlow("Payment Cancelled!")
    val cancelMessage = _cancelMessage

    fun applyCoupon(
        packageId: String,
        couponCode: String,
        packageSaleId: Int,
        qty: Int,
        onComplete: (Result<PackageDiscountInfo>) -> Unit
    ) {
        // The callback gets the whole Result once the request finishes. Only a success stores the
        // discount, so a rejected coupon leaves any earlier discount in place.
        viewModelScope.launch {
            val body = PackageBuyCouponInfoBody(
                couponCode,
                packageSaleId,
                qty
            )

            val result = getPackageCouponInfoUseCase(packageId, body)
            result.onSuccess {
                _discountInfo.value = it
            }

            onComplete(result)
        }
    }

    fun initialize(packageList: PackageListModel) {
        _packageList.value = packageList
        // The first build leaves Khalti out, because the config request has not been started yet.
        _paymentMethods.value.clear()
        _paymentMethods.value.add(E_PAYMENT_METHOD)
        _paymentMethods.value.add(WALLET_METHOD)
        // If an earlier error is still set, the dialog is shown while the data reloads. getPackage
        // only launches a coroutine and returns at once, so the 500 ms delay below starts almost
        // immediately. The dialog is therefore hidden about half a second later, whether or not
        // the wallet has replied.
        if (errorMessage.value != null) {
            _dialogVisible.value = true
        }

        // This call runs asynchronously. The Khalti check below sees whatever the flag holds at
        // that moment.
        getKhaltiConfig()
        viewModelScope.launch {
            getPackage()
            delay(500)
            _dialogVisible.value = false
        }
        // Rebuilt so Khalti is offered when its config has already been loaded
        _paymentMethods.value.clear()
        _paymentMethods.value.add(E_PAYMENT_METHOD)
        _paymentMethods.value.add(WALLET_METHOD)

        if (_khaltiEnabled.value) {
            _paymentMethods.value.add(KHALTI_METHOD)
        }
    }

    fun initiateAbortApi() {
        viewModelScope.launch {
            // setPaymentBaseUrl and setOrderId must be called first so that the abort names the
            // current gateway and order.
            val url = paymentBaseUrl.value + "/payment/abort"
            val cachedOrderId = ProductBody(orderId.value)
            getPackageBuyUseCase.abortPayment(url, cachedOrderId)
        }
    }

    fun setSelectedStoreItem(value: EPaymentStoreItem) {
        _selectedStoreItem.value = value
    }

    fun setPaymentBaseUrl(value: String) {
        _paymentBaseUrl.value = value
    }

    fun setSaleLimit(value: Int) {
        _saleLimit.value = value
    }

    fun setCancelMessage(value: String) {
        _cancelMessage.value = value
    }

    fun setOrderId(value: String) {
        _orderId.value = value
    }

    private fun getKhaltiConfig() {
        viewModelScope.launch {
            getKhaltiConfigUseCase()
                .onSuccess {
                    // Khalti is enabled only when the config reports a public key. Any failure
                    // turns it off.
                    _khaltiEnabled.value = it.hasKhaltiPublicKey()
                }
                .onFailure {
                    _khaltiEnabled.value = false
                }
        }
    }

    /**
     * Loads no package data itself; it only starts the wallet request in a new coroutine.
     */
    private fun getPackage() {
        viewModelScope.launch {
            getWalletInfo()
        }
    }

    private fun getWalletInfo() {
        viewModelScope.launch {
            getWalletInfoUseCase()
                .onSuccess {
                    _walletInfo.value = it

                    // The list is rebuilt here so that a Khalti config reply that arrived after
                    // initialize is reflected in the Done state.
                    _paymentMethods.value.clear()
                    _paymentMethods.value.add(E_PAYMENT_METHOD)
                    _paymentMethods.value.add(WALLET_METHOD)
                    if (_khaltiEnabled.value) {
                        _paymentMethods.value.add(KHALTI_METHOD)
                    }
                    // This requires initialize to have stored a package list beforehand.
                    // walletInfo is non-null because it was assigned just above. Done receives the
                    // same list object that later rebuilds modify.
                    _uiState.value = PackageBuyScreenUiState.Done(_packageList.value!!, _walletInfo.value!!, _paymentMethods.value)
                }
                .onFailure {
                    it.toString()
                    // An ApiException keeps the server's response code and message. Any other
                    // error becomes code 1417 with a generic message. Both are tagged
                    // "purchase_history".
                    _errorMessage.value = if (it is ApiException) {
                        ErrorMessage(
                            it.responseCode,
                            it.message.toString(),
                            "purchase_history"
                        )
                    } else {
                        ErrorMessage(
                            1417,
                            "Something went wrong, please try again or report an issue.",
                            "purchase_history"
                        )
                    }

                    _uiState.value = PackageBuyScreenUiState.Error
                }
        }
    }

    fun getOffer(`package`: Packages, onPaymentComplete: (message: String, status: Boolean) -> Unit) {
        viewModelScope.launch {
            // busy is true for the whole call, including the fixed one-second wait. In both
            // branches it is cleared only after the callback returns.
            _isBusy.value = true
            delay(1000)
            getOfferUseCase(`package`)
                .onSuccess {
                    // The callback receives the result's message text and true on success, or
                    // false on failure.
                    onPaymentComplete(it.message.toString(), true)
                    _isBusy.value = false
                }
                .onFailure {
                    onPaymentComplete(it.message.toString(), false)
                    _isBusy.value = false
                }
        }
    }

    /**
     * Uses the same busy, delay and callback sequence as getOffer, sending the wallet purchase
     * model to the buy use case.
     */
    fun buyPackage(walletBuyModel: WalletBuyModel, onPaymentComplete: (message: String, status: Boolean) -> Unit) {
        viewModelScope.launch {
            _isBusy.value = true
            delay(1000)
            getPackageBuyUseCase.buyPackage(walletBuyModel)
                .onSuccess {
                    onPaymentComplete(it.message.toString(), true)
                    _isBusy.value = false
                }
                .onFailure {
                    onPaymentComplete(it.message.toString(), false)
                    _isBusy.value = false
                }
        }
    }

    /**
     * Same as buyPackage, but it passes packageId with the model to the coupon variant of the buy
     * use case.
     */
    fun buyPackageWithCoupon(packageId: String, walletBuyModel: WalletBuyModel, onPaymentComplete: (message: String, status: Boolean) -> Unit) {
        viewModelScope.launch {
            _isBusy.value = true
            delay(1000)
            getPackageBuyUseCase.buyPackageWithCoupon(packageId, walletBuyModel)
                .onSuccess {
                    onPaymentComplete(it.message.toString(), true)
                    _isBusy.value = false
                }
                .onFailure {
                    onPaymentComplete(it.message.toString(), false)
                    _isBusy.value = false
                }
        }
    }

    fun setQuantity(value: Int) {
        _quantity.value = value
    }

    companion object {
        /**
         * These public getters expose the private constants without allowing callers to replace
         * them. The ids "epayment", "wallet" and "khalti" tell the methods apart.
         */
        val EPaymentMethod get() = E_PAYMENT_METHOD
        val KhaltiMethod get() = KHALTI_METHOD
        private val E_PAYMENT_METHOD = PaymentMethod("epayment", "e-Payment")
        val WalletMethod get() = WALLET_METHOD
        private val WALLET_METHOD = PaymentMethod("wallet", "Wallet")
        private val KHALTI_METHOD = PaymentMethod("khalti", "Khalti Payment")
    }
}
