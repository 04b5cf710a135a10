/*
 * Runs the package purchase screen. initialize starts the Khalti config request at once and the
 * package list request 500 ms later, and a non-empty package list then triggers the wallet
 * request. That wallet request builds the payment options and publishes
 * PackageBuyScreenUiState.Done, or Done with nulls plus an ErrorMessage when any step fails.
 * buyPackage and getOffer share the purchaseLoadingState flag and report their outcome through a
 * callback, while clearPayment resets the purchase and route state. State the UI observes is
 * spread over StateFlows and Compose MutableState fields.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import usecase.AppUseCase
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import np.com.geniussystems.android.stb.nettvprime.data.model.errorMessage.ErrorMessage
import np.com.geniussystems.android.stb.nettvprime.data.model.package_buy.EPaymentStoreItem
import np.com.geniussystems.android.stb.nettvprime.data.model.screen.Screen
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.package_buy.PackageBuyScreenUiState
import np.com.geniussystems.android.stb.networkcall.data.model.buy_package.Packages
import np.com.geniussystems.android.stb.networkcall.data.model.buy_package.ProductBody
import np.com.geniussystems.android.stb.networkcall.data.model.buy_package.WalletBuyModel
import np.com.geniussystems.android.stb.networkcall.data.model.package_list.PackageListModel
import np.com.geniussystems.android.stb.networkcall.data.model.wallet.WalletModel
import np.com.geniussystems.android.stb.networkcall.data.network.ApiException
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetKhaltiConfigUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetOfferUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetPackageBuyUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetPackageListUseCase
import np.com.geniussystems.android.stb.networkcall.domain.usecase.GetWalletInfoUseCase

/**
 * Every network step runs in viewModelScope, so a request still running when the ViewModel is
 * cleared is cancelled and its state updates never happen.
 */
@HiltViewModel
class PackageBuyViewModel @Inject constructor(
    private val getPackageListUseCase: GetPackageListUseCase,
    private val getWalletInfoUseCase: GetWalletInfoUseCase,
    private val getKhaltiConfigUseCase: GetKhaltiConfigUseCase,
    private val getPackageBuyUseCase: GetPackageBuyUseCase, private val getOfferUseCase: GetOfferUseCase
    ,appUseCase: AppUseCase
): ViewModel() {
    private val _uiState = MutableStateFlow<PackageBuyScreenUiState>(PackageBuyScreenUiState.Initial)
    val uiState: StateFlow<PackageBuyScreenUiState> = _uiState
    /**
     * Set only by getKhaltiConfig and read only while getWalletInfo builds the options. If the
     * config answer arrives after the wallet answer, the Khalti option is left out until the
     * options are built again.
     */
    private val _khaltiVisibleState = MutableStateFlow(false)

    /**
     * The list is changed in place with clear and add, never replaced, so those changes alone do
     * not make this StateFlow emit. The screen gets the current list through the Done state
     * instead.
     */
    private   val _paymentOptions = MutableStateFlow<MutableList<String>>(mutableListOf())
     val paymentOptions: StateFlow<List<String>> = _paymentOptions
    private val _selectedStoreItemState = MutableStateFlow<EPaymentStoreItem?>(null)
    val selectedStoreItemState: MutableStateFlow<EPaymentStoreItem?> = _selectedStoreItemState
    val inputText: MutableState<String> = mutableStateOf("")
    /**
     * These values are read once from appUseCase when the ViewModel is built and are not read
     * again later.
     */
    val appId = appUseCase.appId()
    val appName = appUseCase.appName()
    val clientId = appUseCase.clientId()
    val code = appUseCase.appCode()
    /**
     * getPackage calls toInt on this value, so it must hold an integer for the package request to
     * be made.
     */
    val deviceId = appUseCase.getCustomerId()
    val token = appUseCase.getAccessToken()
    val serial = appUseCase.getDeviceId()
    private val _appId = MutableStateFlow("")

    /**
     * The package slug. initialize reads it, and initialize or setSlug write it.
     */
    private     val _slugState = mutableStateOf("")

    /**
     * Purchase loading, toggled by buyPackage and getOffer. It is kept apart from _loadingState,
     * which covers the package and wallet loading.
     */
    private val _purchaseLoadingState = MutableStateFlow(false)
    val purchaseLoadingState: StateFlow<Boolean> = _purchaseLoadingState

    private val _loadingState = MutableStateFlow(false)
    val loadingState: StateFlow<Boolean> = _loadingState.asStateFlow()

    private var _walletVisibleState = MutableStateFlow(false)
    val walletVisibleState: StateFlow<Boolean> = _walletVisibleState.asStateFlow()

    private val _errorMessageState = MutableStateFlow<ErrorMessage?>(null)
    val errorMessageState: StateFlow<ErrorMessage?> = _errorMessageState.asStateFlow()

    private val _isProcessingState = MutableStateFlow(false)
    val isProcessingState: StateFlow<Boolean> = _isProcessingState

    private   var _selectedOptionState = MutableStateFlow<Int>(0)
    val selectedOptionState: StateFlow<Int> = _selectedOptionState.asStateFlow()

    private val packageList = MutableStateFlow<PackageListModel?>(null)
    val packageListState: StateFlow<PackageListModel?> = packageList

    private val _cachedPackageList = MutableStateFlow<PackageListModel?>(null)
    private val cachedPackageList: StateFlow<PackageListModel?> = _cachedPackageList

    private val _walletModel = MutableStateFlow<WalletModel?>(null)
    val walletModelState: MutableStateFlow<WalletModel?> = _walletModel

    val paymentProcessing: MutableState<Boolean> = mutableStateOf(false)
    val paymentDialogVisible: MutableState<Boolean> = mutableStateOf(false)
    val paymentResultVisible: MutableState<Boolean> = mutableStateOf(false)

    private val _routeState = MutableStateFlow("")
    val routeState: StateFlow<String> = _routeState

    private    val _messageState = MutableStateFlow("")
    /**
     * Despite its name, this is the same flow as _messageState, so setMessage sets the prefix that
     * initiateAbortApi uses. For example, the value "x" gives the link "x/payment/abort".
     */
    val slugState: MutableStateFlow<String> = _messageState

    private     val _timeoutState = MutableStateFlow(100)
    private val timeoutState: MutableStateFlow<Int> = _timeoutState

       /**
        * Starts with this default text, and setCancelledMessage can replace it.
        */
       private     val _cancelledMessage = MutableStateFlow("Payment Cancelled!")
    val cancelledMessage: MutableStateFlow<String> = _cancelledMessage

    /**
     * A plain field, not observable. setCurrentRoute stores a blank route as null, and clearRoute
     * and clearPayment reset it.
     */
    private var currentRoute: String? = null

    /** The selected sale is an offer: taken without payment, no payment method selected. */
    private val _isOffer = MutableStateFlow(false)
    val isOffer: StateFlow<Boolean> = _isOffer.asStateFlow()

    companion object

    /**
     * Called only from getPackage after packageList has been set, and the non-null assertion in
     * the success branch relies on that order.
     */
    private fun getWalletInfo() {
        viewModelScope.launch {
            getWalletInfoUseCase()
                .onSuccess { walletInfoModel ->
                    _walletVisibleState.value = false

                    _walletModel.value = walletInfoModel
                    // Clearing first keeps repeated calls from duplicating entries. It also fixes
                    // the indices: 0 is e-Payment, 1 is Wallet and 2, when present, is Khalti.
                    _paymentOptions.value.clear()
                    _paymentOptions.value.add("e-Payment")
                    _paymentOptions.value.add("Wallet")
                    if (_khaltiVisibleState.value) {
                        _paymentOptions.value.add("Khalti Payment")
                    }

                    // Preselect the wallet option when the balance covers the first package price
                    val topup = walletModelState.value?.balance ?: 0.0
                    // Compares the balance with the VAT price of the first sale item of the first
                    // package, with a missing value counting as 0.0. For example, a balance of
                    // 500.0 against a price of 450.0 selects index 1 (Wallet). A missing price
                    // selects Wallet for any balance of zero or more.
                    val price = packageListState.value?.getOrNull(0)?.packageForSale?.getOrNull(0)?.priceWithVat ?:0.0

                    if (topup >= price) {
                        setSelectedOption(1)
                    }

                    _loadingState.value = false


                    // _walletModel was assigned just above and packageList before this call, so
                    // these assertions read the values set by the current load.
                    _uiState.value = PackageBuyScreenUiState.Done(
                        packageList.value!!,
                        _walletModel.value!!,
                        _paymentOptions.value
                    )
                }
                .onFailure { error ->
                    _walletVisibleState.value = true
                    // An ApiException keeps its own code and text. Any other error gets a fixed
                    // code and a generic message.
                    _errorMessageState.value = when (error) {
                        is ApiException -> ErrorMessage(
                            error.responseCode,
                            error.info,
                            Screen.PackageBuy.route
                        )

                        else -> ErrorMessage(
                            1417,
                            "Something went wrong, please try again or report an issue.",
                            Screen.PackageBuy.route
                        )
                    }
                    _loadingState.value = false
                    // Done with all nulls is the failure form of the state.
                    _uiState.value = PackageBuyScreenUiState.Done(null, null, null)

                }
        }
    }

    /**
     * A failed config request turns the Khalti option off, the same as a config without a public
     * key.
     */
    private fun getKhaltiConfig() {
        viewModelScope.launch {
            getKhaltiConfigUseCase()
                .onSuccess { khaltiConfigModel ->
                    _khaltiVisibleState.value = khaltiConfigModel.hasKhaltiPublicKey()
                }
                .onFailure {
                    _khaltiVisibleState.value = false

                }
        }
    }

    /**
     * Sets the loading flag before the request. The failure and empty-list branches clear it here;
     * on a non-empty list getWalletInfo clears it.
     */
    private fun getPackage(packageSlug: String) {
        viewModelScope.launch {
            _loadingState.value = true
            getPackageListUseCase(deviceId.toInt(), "zenocx", packageSlug)
                .onSuccess { packageListModel ->
                    if (packageListModel.isEmpty()) {
                        // An empty list is handled as an error with no code, in the same way as a
                        // failed request.
                        _walletVisibleState.value = true
                        _errorMessageState.value = ErrorMessage(
                            null,
                            "No packages list found",
                            Screen.PackageBuy.route
                        )
                        _loadingState.value = false
                        _uiState.value = PackageBuyScreenUiState.Done(null, null, null)
                    } else {
                        packageList.value = packageListModel
                        // The wallet request starts only once a non-empty list is stored.
                        getWalletInfo()
                    }
                }
                .onFailure { error ->
                    _walletVisibleState.value = true
                    _errorMessageState.value = when (error) {
                        is ApiException -> ErrorMessage(
                            error.responseCode,
                            error.info,
                            Screen.PackageBuy.route
                        )

                        else -> ErrorMessage(
                            1417,
                            "Something went wrong, please try again or report an issue.",
                            Screen.PackageBuy.route
                        )
                    }
                    _loadingState.value = false
                    _uiState.value = PackageBuyScreenUiState.Done(null, null, null)
                }
        }
    }


    /**
     * Passing null keeps the slug from an earlier setSlug or initialize call. The slug is read
     * before the delayed launch, so a setSlug call made during the 500 ms wait does not change
     * this request.
     */
    fun initialize(code: String? = null) {
            code?.let {
                _slugState.value = code
            }
            val requestPackageSlug = _slugState.value
            getKhaltiConfig()
        viewModelScope.launch {
            // Gives getKhaltiConfig a head start so that its flag is usually set before the
            // options are built, but nothing waits for that request to finish.
            delay(500)
            getPackage(requestPackageSlug)
        }

    }

    /**
     * The link comes from slugState and the body from routeState, so setMessage and setRoute
     * should be called first. The result is ignored whether the call succeeds or fails.
     */
    fun initiateAbortApi() {
        viewModelScope.launch {
            val link = "${slugState.value}/payment/abort"

           val productBody = ProductBody( routeState.value)
            getPackageBuyUseCase.abortPayment(link, productBody)
                .onSuccess { }
                .onFailure { }
        }
    }
    fun getCurrentRoute(): String? = currentRoute
    fun setCurrentRoute(route: String) {
        // Both "" and whitespace-only routes are stored as null, so getCurrentRoute returns null
        // for them.
        if(route.isBlank()){
            currentRoute = null
        }
        else{
            currentRoute = route
        }
    }
    fun setSelectedStoreItem(value: EPaymentStoreItem) {
        _selectedStoreItemState.value = value
    }

    fun setIsProcessing(isProcessing: Boolean) {
        _isProcessingState.value = isProcessing
    }

    fun setWalletVisible(visible: Boolean) {
        _walletVisibleState.value = visible
    }

    /**
     * Sets purchaseLoadingState, not loadingState.
     */
    fun setLoading(loading: Boolean) {
        _purchaseLoadingState.value = loading
    }

    fun setSlug(slug: String) {
        _slugState.value = slug
    }

    fun setMessage(value: String) {
        _messageState.value = value
    }
    fun setTimeout(timeout: Int) {
        _timeoutState.value = timeout
    }

    fun setCancelledMessage(value: String) {
        _cancelledMessage.value = value
    }

    fun setRoute(value: String) {
        _routeState.value = value
    }
    fun setInputText(value: String) {
        inputText.value = value
    }
    fun setUiState(uiState: PackageBuyScreenUiState) {
        _uiState.value = uiState
    }

    fun setSelectedOption(index: Int) {
        _selectedOptionState.value = index
    }

    fun updateOffer(offer: Boolean) {
        _isOffer.value = offer
    }
    /**
     * Waits 1 s before the request and, on success, 5 s more before calling back. The loading flag
     * is cleared only after onPaymentComplete returns.
     */
    fun buyPackage(
        walletBuyModel: WalletBuyModel,
        onPaymentComplete: (message: String, success: Boolean) -> Unit
    ) {
        viewModelScope.launch {
            setLoading(true)
              delay(1000)

            getPackageBuyUseCase.buyPackage(walletBuyModel)
                .onSuccess { subscriptionModel ->
                    delay(5000)
                    onPaymentComplete(
                        subscriptionModel.message.toString(),
                        true
                    )
                    setLoading(false)
                }
                .onFailure { error ->
                    onPaymentComplete(
                        error.message.toString(),
                        false
                    )
                    setLoading(false)
                }

        }
    }


    /** Forgets the purchase in progress: its store item, processing and loading state, and its origin. */
    fun clearPayment() {
        // The package list, wallet model, payment options and selected option are kept. Only the
        // UI state goes back to Initial.
        _selectedStoreItemState.value = null
        _isProcessingState.value = false
        _purchaseLoadingState.value = false
        _uiState.value = PackageBuyScreenUiState.Initial
        clearRoute()
    }

    fun clearRoute() {
        currentRoute = null
    }
    /**
     * Returns true only for the exact text "Wallet" together with a visible wallet. For example,
     * ("Wallet", false) gives false and ("e-Payment", true) gives false.
     */
    fun isWalletAllowed(value:String,walletVisible:Boolean):Boolean{
       return  if(value=="Wallet"){
            walletVisible
        }else{
            false
        }
    }

    /**
     * Follows the same timing and loading pattern as buyPackage, including the 5 s wait on success
     * and "null" for a missing error message, but sends the package to the offer use case.
     */
    fun getOffer(
        `package`: Packages,
        onPaymentComplete: (message: String, success: Boolean) -> Unit
    ) {
        viewModelScope.launch {
            setLoading(true)
            delay(1000)

            getOfferUseCase(`package`)
                .onSuccess { offerModel ->
                    delay(5000)
                    onPaymentComplete(
                        offerModel.message.toString(),
                        true
                    )
                    setLoading(false)
                }
                .onFailure { error ->
                    onPaymentComplete(
                        error.message.toString(),
                        false
                    )
                    setLoading(false)
                }

        }
    }
}
