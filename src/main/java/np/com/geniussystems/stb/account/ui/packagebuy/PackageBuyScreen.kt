/*
 * Runs the purchase flow for one package on a TV screen: the package picture sits on the left, and
 * on the right a wallet or title header sits over an expandable list of selection and action rows.
 * PackageBuyScreen keeps the package, duration and payment indexes in Compose state and picks a
 * default payment method by comparing the wallet balance with the price with VAT. It renders
 * error, loading or list content from PackageBuyViewModel's UI state. Proceed goes through
 * processPaymentMethod, which either hands an EPaymentStoreItem to the view model and calls
 * onPaymentStart, buys from the wallet, or claims an offer. The coupon path runs through
 * ApplyCouponScreen and CouponAppliedScreen and ends in processPayment, which reads the shared
 * state holders when it is called. The build helpers turn the package list and indexes into row
 * models, and the list callback's row indexes 0, 1 and 2 stand for package, duration and payment
 * method.
 */
package np.com.geniussystems.stb.account.ui.packagebuy

import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.tv.material3.Button
import androidx.tv.material3.Text as TvText
import coil.compose.AsyncImage
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import np.com.geniussystems.android.stb.networkcall.data.model.buy_package.Packages
import np.com.geniussystems.android.stb.networkcall.data.model.buy_package.WalletBuyModel
import np.com.geniussystems.android.stb.networkcall.data.model.package_list.PackageDiscountInfo
import np.com.geniussystems.android.stb.networkcall.data.model.package_list.PackageForSale
import np.com.geniussystems.android.stb.networkcall.data.model.package_list.PackageListModel
import np.com.geniussystems.android.stb.networkcall.data.model.package_list.PackageListModelItem
import np.com.geniussystems.android.stb.networkcall.data.model.subscriber.SubscriberDetailModel
import np.com.geniussystems.android.stb.networkcall.data.model.wallet.WalletInfoWrapper
import np.com.geniussystems.android.stb.networkcall.data.model.wallet.WalletModel
import np.com.geniussystems.stb.account.R
import np.com.geniussystems.stb.account.model.EPaymentStoreItem
import np.com.geniussystems.stb.account.model.ErrorAction
import np.com.geniussystems.android.stb.nettvprime.data.model.errorMessage.ErrorMessage
import np.com.geniussystems.stb.account.model.PaymentMethod
import np.com.geniussystems.stb.account.model.SelectedPackageItem
import np.com.geniussystems.stb.account.ui.AppViewModel
import np.com.geniussystems.stb.account.ui.component.LoadingIndicator
import np.com.geniussystems.stb.account.ui.component.rememberErrorDialogState
import np.com.geniussystems.stb.account.ui.screen.ExpandableItem
import np.com.geniussystems.stb.account.ui.screen.ExpandableItemType
import np.com.geniussystems.stb.account.ui.screen.InnerExpandedListItem
import np.com.geniussystems.stb.account.ui.screen.PackageBuyExpandableList
import theme.AppFontFamily
import theme.BalanceLabelColor
import theme.ErrorCodeColor
import theme.ErrorMessageColor
import theme.appTypography
import np.com.geniussystems.android.stb.nettvprime.utils.sfs
import np.com.geniussystems.android.stb.nettvprime.utils.shs
import np.com.geniussystems.android.stb.nettvprime.utils.sws

/**
 * packageId must match exactly one entry of AppViewModel's package list, because the start-up
 * effect uses single, which throws on zero or several matches. onWalletSuccess receives the
 * package name after a wallet buy or offer claim succeeds. onPaymentStart is called only after an
 * e-payment or Khalti store item has been set on the view model.
 */
@Composable
fun PackageBuyScreen(
    packageId: Int,
    onPaymentStart: () -> Unit,
    onBackPressed: () -> Unit,
    onWalletSuccess: (name:String)-> Unit
    ) {
    // The package and duration indexes exist both as state holders and as delegated vars.
    // processPayment gets the holders, so when the coupon screen's Proceed fires it reads the
    // current indexes rather than values captured at an earlier composition.
    val selectedPackageIndexState = remember { mutableIntStateOf(0) }
    var selectedPackageIndex by selectedPackageIndexState
    val selectedDurationIndexState = remember { mutableIntStateOf(0) }
    var selectedDurationIndex by selectedDurationIndexState
    // Indexes the payment method list built in the Done state. In the fallback order, 0 is
    // e-payment and 1 is wallet. The value -1 means no method, which is how offers are marked.
    var selectedPaymentMethodIndex by remember { mutableIntStateOf(0) }
    // Set to true when the wallet balance covers the selected price with VAT, or when the price is
    // converted and the wallet is therefore not offered.
    val sufficientBalance = remember { mutableStateOf(true) }
    // The context must be a ComponentActivity or this cast throws. AppViewModel is scoped to that
    // activity, so its package list, subscriber detail and coupon code are the activity-wide
    // instances.
    val activity = LocalContext.current as ComponentActivity
    val appViewModel: AppViewModel = viewModel(viewModelStoreOwner = activity)
    val packagesList = appViewModel.packageList.value ?:  PackageListModel()
    // Throws when no owner is provided. The Hilt view model is scoped to this nearest owner, not
    // to the activity.
    val viewModelStoreOwner = LocalViewModelStoreOwner.current ?: throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
    val packageBuyViewModel: PackageBuyViewModel = hiltViewModel(viewModelStoreOwner)
    val showSuccessDialog by packageBuyViewModel.dialogVisible.collectAsState()
    // Seeded once from the subscriber detail. Only a ValidWallet gives a model; any other wallet
    // info gives null, which the balance checks treat as 0.0. In the Done state this is
    // overwritten from the view model's wallet flow on every recomposition.
    val walletInfo = remember {
        val subscriber = appViewModel.subscriberDetail.value as SubscriberDetailModel?
        val walletInfo = subscriber?.walletInfo
        mutableStateOf(if (walletInfo is WalletInfoWrapper.ValidWallet) walletInfo.wallet else null)
    }
    // True when the first duration's invoice is "offer". It hides the payment method and amount
    // rows, renames the action button to Subscribe and routes Proceed to getOffer.
    var isOffer by remember { mutableStateOf(false) }
    
    // State variables for handling the "Apply Coupon" and "Coupon Applied" dialogs
    var showCouponDialog by remember { mutableStateOf(false) }
    // Like the indexes, couponApplied and couponName have state holders so processPayment can read
    // and share them. couponName holds the last code submitted to applyCoupon.
    val couponAppliedState = remember { mutableStateOf(false) }
    var couponApplied by couponAppliedState
    val couponNameState = remember { mutableStateOf("") }
    var couponName by couponNameState
    var isCouponLoading by remember { mutableStateOf(false) }
    // discountInfo and priceRaw are set together when a coupon succeeds. The applied screen shows
    // only while both are non-null and couponApplied is true.
    var discountInfo by remember { mutableStateOf<PackageDiscountInfo?>(null) }
    var priceRaw by remember { mutableStateOf<Double?>(null) }
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // Back presses are ignored until the screen has been shown for a moment
    var canHandleBack by remember { mutableStateOf(false) }

    LaunchedEffect(Unit) {
        delay(400)
        canHandleBack = true
    }
    // BackHandler consumes the press even while canHandleBack is false, so an early press is
    // dropped rather than passed to an outer handler.
    BackHandler {
        if (canHandleBack) {
            onBackPressed()
        }
    }
    
    // Initialize the selected package, duration, and payment method
    LaunchedEffect(Unit) {
        appViewModel.clearSelection()
        // The matching item gives both the index used for later lookups and the id passed to the
        // view model.
        val item = packagesList.single { it.id == packageId }
        appViewModel.resetSelection()
        selectedPackageIndex = packagesList.indexOf(item)
        packageBuyViewModel.setQuantity(item.id)
        packageBuyViewModel.setCouponCode(appViewModel.couponCodeState.value)
        // The package list must be non-null here; the !! throws otherwise.
        packageBuyViewModel.initialize(appViewModel.packageList.value!!)
        // selectedDurationIndex is still 0 at this point, so the default payment method is chosen
        // from the first duration's price.
        val itemForSale = packagesList[selectedPackageIndex].packageForSale[selectedDurationIndex]
        // For converted prices the wallet is not offered, so e-payment at index 0 is chosen and
        // the balance is not compared.
        if (!isItemPriceConverted(itemForSale)) {
            val balance = walletInfo.value?.balance ?: 0.0
            // Balance must cover the price. With price 500.0 and balance 500.0 this
            // counts as sufficient.
            if (balance >= getPriceWithVat(itemForSale)) {
                sufficientBalance.value = true
                // Index 1 is the wallet in the fallback order. For example, a balance of 800.0
                // against a price of 450.0 picks the wallet, while a balance of 300.0 picks
                // e-payment at 0 and marks the balance insufficient.
                selectedPaymentMethodIndex = 1
            } else {
                sufficientBalance.value = false
                selectedPaymentMethodIndex = 0
            }
        } else {
            selectedPaymentMethodIndex = 0
            sufficientBalance.value = true
        }
        // Offer status depends only on the first duration's invoice. It is checked after the
        // payment default so that the -1 overrides whatever was chosen above.
        if (item.packageForSale[0].invoice == "offer") {
            isOffer = true
            selectedPaymentMethodIndex = -1
        }else{
            isOffer = false
        }
    }

    val errorMessageState by packageBuyViewModel.errorMessage.collectAsState()
    // While busy is true, the error screen draws a loading indicator over its content.
    val busy by packageBuyViewModel.busy.collectAsState()
    // Set through the list's expansion callback.
    var isListExpanded by remember { mutableStateOf(false) }
    // The summary over the list gives the focus back to it before it goes (else the drawer takes it).
    val listFocus = remember { FocusRequester() }
    // processPayment and processPaymentMethod write the failure message and the visibility flag
    // into this pair; coupon failures use it too.
    val (errorText, showErrorDialog) = rememberErrorDialogState()
    val uiState by packageBuyViewModel.uiState.collectAsState()

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
            // The applied screen goes once the payment screen over this one has taken the focus from
            // it (not before: the focus would go with it), so that it does not show again on return.
            .onFocusChanged { if (!it.hasFocus && !lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) couponApplied = false }
    ) {
        // Error shows the message with Retry and Cancel, Loading shows a centred indicator, and
        // Done shows the picture and the purchase list.
        when (uiState) {
            PackageBuyScreenUiState.Error -> {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .focusable()
                ) {
                    // When the view model has no message, a generic one with code 1417 is shown.
                    val errorMessage = errorMessageState
                        ?: ErrorMessage(1417, "Something went wrong. Please try again later", "packages")
                    val actions: Array<ErrorAction> = arrayOf(
                        ErrorAction("Retry") {
                            // Retry runs in AppViewModel's scope, so the reload is not cancelled
                            // when this composable leaves composition.
                            appViewModel.viewModelScope.launch {
                                appViewModel.loadPackages()
                            }
                        },
                        ErrorAction("Cancel") {
                            onBackPressed()
                        }
                    )
                    // The actions are spread into the vararg. The first one, Retry, receives
                    // initial focus inside the error screen.
                    PackageBuyErrorScreen(
                        errorMessage,
                        busy,
                        Modifier.onKeyEvent { false },
                        *actions,
                        onBack = onBackPressed
                    )
                }
            }
            PackageBuyScreenUiState.Loading -> {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        LoadingIndicator()
                    }
                }
            }
            is PackageBuyScreenUiState.Done -> {
                // Runs on every recomposition of this branch, keeping the wallet used for balance
                // checks in line with the view model.
                walletInfo.value = packageBuyViewModel.walletInfo.collectAsState().value
                // The flow's value must be an ArrayList; any other list type makes this cast
                // throw.
                val packageItems = appViewModel.packageList.collectAsState().value as ArrayList<PackageListModelItem>
                // A converted price means the wallet cannot pay, so the wallet row is removed and
                // the header shows a title instead of the balance.
                val priceConverted = isItemPriceConverted(packageItems[selectedPackageIndex].packageForSale[selectedDurationIndex])
                // Determine available payment methods
                var paymentMethods: List<PaymentMethod> = packageBuyViewModel.paymentMethods.collectAsState().value
                if (paymentMethods.isEmpty()) {
                    // Fallback if no payment methods are available yet
                    paymentMethods = if (priceConverted) {
                        arrayListOf(PackageBuyViewModel.EPaymentMethod)
                    } else {
                        arrayListOf(PackageBuyViewModel.EPaymentMethod, PackageBuyViewModel.WalletMethod)
                    }
                } else if (priceConverted) {
                    // For example, a list of e-payment, Khalti and wallet becomes e-payment and
                    // Khalti. The same filtered list is later indexed by processPaymentMethod, so
                    // row positions and method positions line up.
                    paymentMethods = paymentMethods.filter { it.id != PackageBuyViewModel.WalletMethod.id }.toMutableList()
                }
                val durationItems = buildDurationItems(packageItems, selectedPackageIndex, selectedDurationIndex)
                val innerItems = buildPackageItems(arrayListOf(), selectedPackageIndex)
                val paymentMethodItems = buildPaymentMethodItems(
                    paymentMethods, selectedPaymentMethodIndex, packageItems, selectedPackageIndex, selectedDurationIndex, walletInfo.value,priceConverted
                )
                
                // Ensure selectedPaymentMethodIndex is valid after list changes
                if (paymentMethodItems.isNotEmpty() && selectedPaymentMethodIndex >= paymentMethodItems.size) {
                    // For example, with the wallet chosen at 1, a switch to a converted price
                    // shrinks the list to one entry and the index drops to 0. Writing state here,
                    // during composition, schedules another recomposition.
                    selectedPaymentMethodIndex = paymentMethodItems.size - 1
                } else if (paymentMethodItems.isEmpty()) {
                    selectedPaymentMethodIndex = -1
                }

                // Row order and visibility depend on isOffer; buildExpandableItems documents the
                // layout.
                val expandableItemList = buildExpandableItems(
                    packageItems, selectedPackageIndex, innerItems, selectedDurationIndex, durationItems, paymentMethodItems, selectedPaymentMethodIndex, isOffer
                )
                Row {
                    Box(
                        modifier = Modifier
                            .aspectRatio(1f)
                            .fillMaxSize()
                    ) {
                        // The picture is read from the list captured at the start of this
                        // composition, not from the collected flow used for the rows.
                        val item = packagesList[selectedPackageIndex]
                        AsyncImage(
                            model = item.image,
                            contentDescription = "",
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(PaddingValues(horizontal = sws(32), vertical = shs(4)))
                        )
                    }
                    Column {
                        Card(
                            modifier = Modifier
                                .focusable(false)
                                .height(shs(88))
                                .fillMaxWidth()
                                .shadow(shs(8)),
                            shape = RoundedCornerShape(0.dp),
                            colors = CardDefaults.cardColors(containerColor = Color(0xFF1A1C1E)),
                            elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
                            border = BorderStroke(0.dp, Color.Transparent)
                        ) {
                            Column(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .padding(PaddingValues(sws(24), sws(24))),
                                verticalArrangement = Arrangement.Center
                            ) {
                                Row(modifier = Modifier.fillMaxWidth()) {
                                    // For converted prices only a title is shown. Otherwise the
                                    // header shows the wallet balance label and amount.
                                    if (priceConverted) Text(
                                        text = "Buy Package",
                                        overflow = TextOverflow.Ellipsis,
                                        maxLines = 1,
                                        style = appTypography(AppFontFamily).heading.copy(color = Color.White, fontSize = sfs(20f))
                                    )
                                    else {
                                        Text(
                                            text = "Wallet Balance: ",
                                            overflow = TextOverflow.Ellipsis,
                                            maxLines = 1,
                                            style = appTypography(AppFontFamily).heading.copy(color = BalanceLabelColor, fontSize = sfs(20f))
                                        )
                                        Text(
                                            text = "NRs. ${walletInfo.value?.balance}",
                                            overflow = TextOverflow.Ellipsis,
                                            maxLines = 1,
                                            style = appTypography(AppFontFamily).heading.copy(color = Color.White, fontSize = sfs(20f))
                                        )
                                    }
                                }
                            }
                        }
                        // While the view model's success dialog is visible, the list is replaced
                        // by a loading indicator.
                        if (!showSuccessDialog) {
                            PackageBuyExpandableList(
                                Modifier.focusRequester(listFocus),
                                expandableItemList,
                                { index, position ->
                                    when (index) {
                                        0 -> { // Package selected
                                            // Changing the package resets the duration to its
                                            // first entry and recomputes the default payment
                                            // method against the new price.
                                            selectedPackageIndex = position
                                            selectedDurationIndex = 0
                                            val itemForSale = packagesList[selectedPackageIndex].packageForSale[selectedDurationIndex]
                                            if (!isItemPriceConverted(itemForSale)) {
                                                val balance = walletInfo.value?.balance ?: 0.0
                                                if (balance >= getPriceWithVat(itemForSale)) {
                                                    sufficientBalance.value = true
                                                    selectedPaymentMethodIndex = 1
                                                } else {
                                                    sufficientBalance.value = false
                                                    selectedPaymentMethodIndex = 0
                                                }
                                            } else {
                                                selectedPaymentMethodIndex = 0
                                                sufficientBalance.value = true
                                            }
                                        }
                                        // Changing the duration keeps the current payment method
                                        // when the balance still covers the price. Otherwise it
                                        // falls back to e-payment at 0.
                                        1 -> { // Duration selected
                                            selectedDurationIndex = position
                                            val selectedItem = packagesList[selectedPackageIndex].packageForSale[selectedDurationIndex]
                                            if (!isItemPriceConverted(selectedItem)) {
                                                val balance = walletInfo.value?.balance ?: 0.0
                                                if (balance >= getPriceWithVat(selectedItem)) {
                                                    sufficientBalance.value = true
                                                    selectedPaymentMethodIndex = selectedPaymentMethodIndex
                                                } else {
                                                    // For example, switching from a 450.0 duration to a
                                                    // 1200.0 one with a balance of 800.0 moves the
                                                    // selection off the wallet.
                                                    selectedPaymentMethodIndex = 0
                                                    sufficientBalance.value = false
                                                }
                                            } else {
                                                selectedPaymentMethodIndex = 0
                                                sufficientBalance.value = true
                                            }
                                            // Offers keep -1 whatever the balance check chose.
                                            if (isOffer) selectedPaymentMethodIndex = -1
                                        }
                                        2 -> { // Payment method selected
                                            selectedPaymentMethodIndex = position
                                        }
                                    }
                                },
                                { isListExpanded = it },
                                1,
                                {
                                    // Proceed reads the indexes and payment list of the current
                                    // composition.
                                    processPaymentMethod(
                                        packageItems,
                                        selectedPackageIndex,
                                        selectedDurationIndex,
                                        selectedPaymentMethodIndex,
                                        paymentMethods,
                                        packageBuyViewModel,
                                        onPaymentStart,
                                        isOffer,
                                        errorText,
                                        showErrorDialog,
                                        onWalletSuccess
                                    )
                                },
                                { handleBack(onBackPressed) },
                                { handleBack(onBackPressed) },
                                { showCouponDialog = true }
                            )
                        } else {
                            Box(
                                modifier = Modifier.fillMaxSize(),
                                contentAlignment = Alignment.Center
                            ) {
                                LoadingIndicator()
                            }
                        }
                    }
                }
            }
        }
        // Coupon Application Dialog
        if (showCouponDialog) {
            // getOrNull lets the dialog still show, with empty name and image, if the index is out
            // of range.
            val item = packagesList.getOrNull(selectedPackageIndex)
            ApplyCouponScreen(
                item?.name ?: "",
                item?.image ?: "",
                { showCouponDialog = false },
                { couponCode ->
                    isCouponLoading = true
                    // The submitted code is kept so processPayment can send it with the purchase.
                    couponName = couponCode
                    // Despite its name, this holds the selected PackageForSale. Its id goes to
                    // applyCoupon together with the package id.
                    val priceConverted = packagesList[selectedPackageIndex].packageForSale[selectedDurationIndex]
                    packageBuyViewModel.applyCoupon(
                        packagesList[selectedPackageIndex].id.toString(),
                        couponCode,
                        priceConverted.id, 1) { result ->
                        isCouponLoading = false
                        // On success the discount and price are stored, the dialog closes and the
                        // applied screen opens. On failure the dialog stays open and the error
                        // dialog is shown.
                        result.onSuccess {
                            discountInfo = it
                            // Stores the plain priceWithVat, not the converted price.
                            priceRaw = priceConverted.priceWithVat
                            showCouponDialog = false
                            couponApplied = true
                        }.onFailure {
                            errorText.value = it.message ?: "Failed to apply coupon"
                            showErrorDialog.value = true
                        }
                    }
                },
                { showCouponDialog = false },
                isCouponLoading
            )
        }
        // All three values are needed. Clearing any one of them hides the applied screen.
        if (couponApplied && discountInfo != null && priceRaw != null) {
            val item = packagesList.getOrNull(selectedPackageIndex)
            val walletModel = packageBuyViewModel.walletInfo.collectAsState().value
            // isConverted is true only when billing_mode equals "prepaid", ignoring case.
            // isPrepaid is true only when billing_mode is absent.
            val isConverted = discountInfo?.billing_mode?.equals("prepaid", ignoreCase = true) ?: false
            val isPrepaid = discountInfo?.billing_mode == null
            val selectedForSale = packagesList.getOrNull(selectedPackageIndex)?.packageForSale?.getOrNull(selectedDurationIndex)
            val priceConverted = if (selectedForSale != null) isItemPriceConverted(selectedForSale) else false
            // This list puts e-payment first, matching the fallback order in the
            // Done state.
            val paymentMethods = if (priceConverted) {
                listOf(PackageBuyViewModel.EPaymentMethod)
            } else {
                listOf(PackageBuyViewModel.EPaymentMethod, PackageBuyViewModel.WalletMethod)
            }
            // Both values are non-null here because the enclosing condition checked them.
            val price = priceRaw!!
            val info = discountInfo!!
            CouponAppliedScreen(
                item?.name ?: "", item?.image ?: "", price, info, walletModel,
                paymentMethods, { paymentMethodId: String, amount: Double ->
                    processPayment(
                        packagesList, selectedPackageIndexState, selectedDurationIndexState, packageBuyViewModel, couponNameState,
                        item, couponAppliedState, onPaymentStart, errorText, showErrorDialog, onWalletSuccess, paymentMethodId, amount
                    )
                }, {
                    // Focus goes back to the list before the applied screen is removed. Clearing
                    // the discount and price keeps a later coupon from reusing them.
                    listFocus.requestFocus()
                    couponApplied = false
                    discountInfo = null
                    priceRaw = null
                }, {
                    listFocus.requestFocus()
                    couponApplied = false
                    discountInfo = null
                    priceRaw = null
                }, showSuccessDialog, priceConverted, isConverted, isPrepaid
            )
        }
    }
}
/**
 * The coupon screen's Proceed: e-payment or Khalti goes through the payment screen with the coupon
 * in the store item, the wallet buys at once with the coupon.
 */
internal fun processPayment(
    packagesList: PackageListModel,
    selectedPackageIndexState: MutableIntState,
    selectedDurationIndexState: MutableIntState,
    packageBuyViewModel: PackageBuyViewModel,
    couponNameState: MutableState<String>,
    item: PackageListModelItem?,
    couponAppliedState: MutableState<Boolean>,
    onPaymentStart: () -> Unit,
    errorText: MutableState<String>,
    showErrorDialog: MutableState<Boolean>,
    onWalletSuccess: (name: String) -> Unit,
    paymentMethodId: String,
    amount: Double
) {
    // Reads the holders when called, so the values match the current selection and the last
    // submitted coupon code.
    val selectedPackageIndex = selectedPackageIndexState.intValue
    val selectedDurationIndex = selectedDurationIndexState.intValue
    val couponName = couponNameState.value
    // This is the id of the selected duration's PackageForSale, not the package id.
    val selectedPackageID = packagesList[selectedPackageIndex].packageForSale[selectedDurationIndex].id
    // E-payment and Khalti share one path that differs only in the mode string.
    if (paymentMethodId == PackageBuyViewModel.EPaymentMethod.id || paymentMethodId == PackageBuyViewModel.KhaltiMethod.id) {
        val paymentMode = if (paymentMethodId == PackageBuyViewModel.KhaltiMethod.id) "khalti-scan" else "epayment"
        // amount comes from the coupon screen rather than the list price. type is empty here,
        // while the non-coupon path uses "buy".
        val buyPackage = SelectedPackageItem(
            title = "packages",
            amount = amount,
            mode = paymentMode,
            type = "",
            name = selectedPackageID.toString()
        )
        // The store item is set before onPaymentStart is called, so it is already in place when
        // navigation happens.
        packageBuyViewModel.setSelectedStoreItem(
            EPaymentStoreItem(
                buyPackage,
                packageBuyViewModel.msisdnAddressState.value,
                packageBuyViewModel.ePaymentMethod,
                packageBuyViewModel.khaltiMethod,
                packageBuyViewModel.walletMethod.toString(),
                packageBuyViewModel.language,
                couponName,
                item?.id ?: 0
            )
        )
        onPaymentStart()
    } else if (paymentMethodId == PackageBuyViewModel.WalletMethod.id) {
        // A wallet purchase with a coupon completes here without the payment screen. The outcome
        // arrives in the callback.
        packageBuyViewModel.buyPackageWithCoupon(
            (item?.id).toString(),
            WalletBuyModel(
                "wallet", arrayListOf(
                    Packages(
                        1, selectedPackageID.toLong()
                    )
                ), couponName
            )
        ) { responseMessage, success ->
            if (!success) {
                // Failure shows the response message in the error dialog. Success reports the
                // package name through onWalletSuccess.
                errorText.value = responseMessage
                showErrorDialog.value = true
            } else onWalletSuccess(packagesList[selectedPackageIndex].name)
        }
    }
}
/**
 * The caller's modifier is applied to every action button, not to the outer box.
 */
@Composable
fun PackageBuyErrorScreen(
    errorMessage: ErrorMessage,
    isProcessing: Boolean,
    modifier: Modifier,
    vararg actions: ErrorAction,
    onBack: () -> Unit = {}
) {
    // There is one focus requester per action, in the same order as the actions.
    val focusRequesters = List(actions.size) { FocusRequester() }.toList()

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black),
        contentAlignment = Alignment.Center
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = sws(130), end = sws(130)),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(
                modifier = Modifier
                    .weight(1f)
                    .focusable(false),
                horizontalAlignment = Alignment.Start
            ) {
                Image(
                    painter = painterResource(R.drawable.ic_error),
                    contentDescription = "Error",
                    modifier = Modifier
                        .height(shs(50))
                        .width(sws(100))
                        .align(Alignment.Start)
                )
                Spacer(modifier = Modifier.height(shs(24)))
                // A null code shows an empty line rather than "Code:".
                TvText(
                    text = errorMessage.errorCode?.let { "Code: $it" } ?: "",
                    modifier = Modifier.padding(end = sws(24)),
                    style = TextStyle(
                        color = ErrorCodeColor,
                        fontSize = sfs(28f),
                        fontWeight = FontWeight.Bold
                    )
                )
                Spacer(modifier = Modifier.height(shs(40)))
                TvText(
                    text = if (errorMessage.errorCode == 204) "No content found" else errorMessage.errorMessage,
                    modifier = Modifier.padding(end = sws(24)),
                    style = TextStyle(
                        color = ErrorMessageColor,
                        fontSize = sfs(14f)
                    )
                )
            }
            // With code 204 no action buttons are shown, so the screen displays only the message.
            if(errorMessage.errorCode != 204) {
                LazyColumn(horizontalAlignment = Alignment.End) {
                    itemsIndexed(actions) { index, action ->
                        // The first action gets initial focus once its lazy item is laid out.
                        if (index == 0) LaunchedEffect(modifier) {
                            focusRequesters[0].requestFocus()
                        }
                        Button(
                            onClick = action.onClick,
                            modifier = modifier.focusRequester(focusRequesters[index])
                        ) {
                            TvText(text = action.label)
                        }
                    }
                }
            }
        }
        // The indicator is drawn over the whole screen while processing.
        if (isProcessing) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                LoadingIndicator()
            }
        }
    }
}
/**
 * Handles Proceed for the list without a coupon. The payment index must point into the same
 * filtered list used to build the rows.
 */
private fun processPaymentMethod(
    packagesList: ArrayList<PackageListModelItem>,
    selectedPackageIndex: Int,
    selectedDurationIndex: Int,
    selectedPaymentMethodIndex: Int,
    paymentMethods: List<PaymentMethod>,
    packageBuyViewModel: PackageBuyViewModel,
    onPaymentStart: () -> Unit,
    isOffer: Boolean,
    isError: MutableState<String>,
    hasError: MutableState<Boolean>,
    onWalletSuccess: (name: String) -> Unit
) {
    val selectedPackage = packagesList[selectedPackageIndex]
    val selectedPackageForSale = selectedPackage.packageForSale[selectedDurationIndex]
    // getOrNull turns -1, or any out-of-range index, into a null id. None of the method branches
    // then match, and offers fall through to the isOffer branch.
    val paymentMethodId = paymentMethods.getOrNull(selectedPaymentMethodIndex)?.id
    val selectedPackageID = selectedPackageForSale.id
    if (paymentMethodId == PackageBuyViewModel.EPaymentMethod.id || paymentMethodId == PackageBuyViewModel.KhaltiMethod.id) {
        // Khalti or E-Payments selected
        val amount = getPriceWithVat(selectedPackageForSale)
        val paymentMode = if (paymentMethodId == PackageBuyViewModel.KhaltiMethod.id) "khalti-scan" else "epayment"
        
        // No coupon code or package id is set on this store item, unlike the coupon path.
        val buyPackage = SelectedPackageItem(
            title = "packages",
            amount = amount,
            mode = paymentMode,
            type = "buy",
            name = selectedPackageID.toString()
        )
        val msisdn = packageBuyViewModel.msisdnAddressState.value
        packageBuyViewModel.setSelectedStoreItem(
            EPaymentStoreItem(
                selectedPackage = buyPackage,
                msisdn = msisdn,
                ePayment = packageBuyViewModel.ePaymentMethod,
                khaltiMethod = packageBuyViewModel.khaltiMethod,
                walletPayment = packageBuyViewModel.walletMethod.toString(),
                language = packageBuyViewModel.language
            )
        )
        onPaymentStart()
    } else if (paymentMethodId == PackageBuyViewModel.WalletMethod.id) {
        // Wallet purchases complete here without onPaymentStart. Failure shows the error dialog
        // and success reports the package name.
        packageBuyViewModel.buyPackage(
            WalletBuyModel(
                "wallet", arrayListOf(
                    Packages(
                        1, selectedPackageID.toLong()
                    )
                )
            )
        ) { responseMessage, success ->
            if (!success) {
                isError.value = responseMessage
                hasError.value = true
            } else onWalletSuccess(packagesList[selectedPackageIndex].name)
        }
    } else if (isOffer) {
        // Offers are claimed for the selected duration's id.
        packageBuyViewModel.getOffer(
            Packages(1, selectedPackageID.toLong())
        ) { responseMessage, success ->
            if (!success) {
                isError.value = responseMessage
                hasError.value = true
            } else onWalletSuccess(packagesList[selectedPackageIndex].name)
        }
    }
}

/**
 * Calls onBack directly.
 */
private fun handleBack(onBack: () -> Unit) {
    onBack()
}

/**
 * True only for the wallet method when its balance is insufficient. Every other method gets false.
 * buildPaymentMethodItems passes this as the third argument of each row.
 */
fun isWalletSufficient(value: String, isInsufficient: Boolean): Boolean {
    return if(value == PackageBuyViewModel.WalletMethod.id) isInsufficient else false
}

/**
 * A price counts as converted exactly when convertedPriceWithVat is present.
 */
private fun isItemPriceConverted(forSale: PackageForSale): Boolean {
    return if (forSale.convertedPriceWithVat != null) true
    else false
}

/**
 * Whole amounts drop the decimal part: 30.0 gives "30", 7.5 gives "7.5" and null gives an empty
 * string.
 */
fun formatAmount(amount: Double?): String {
    if (amount != null) {
        val asDouble = amount.toDouble()
        return if (asDouble % 1.0 == 0.0) {
            asDouble.toInt().toString()
        } else {
            asDouble.toString()
        }
    }
    return ""
}
/**
 * Falls back to "NRs." when no converted currency code is present.
 */
private fun getCurrencyCode(forSale: PackageForSale): String {
    val currencyCode = forSale.convertedCurrencyCode ?: "NRs."
    return currencyCode
}

/**
 * Prefers the converted price, so the amount, the balance checks and e-payment all use the same
 * number.
 */
private fun getPriceWithVat(forSale: PackageForSale): Double {
    val price = forSale.convertedPriceWithVat ?: forSale.priceWithVat
    return price
}

/** UI Mapping Functions */
private fun buildDurationItems(
    packagesList: ArrayList<PackageListModelItem>,
    selectedPackageIndex: Int,
    selectedDurationIndex: Int
): List<InnerExpandedListItem> {
    // Builds one row per duration of the selected package. Only the entry at selectedDurationIndex
    // is marked selected, and the third flag is always false.
    return packagesList[selectedPackageIndex].packageForSale.mapIndexed { index, item ->
        InnerExpandedListItem(item.duration, (selectedDurationIndex == index), false)
    }
}

/**
 * Builds the rows in this order: Selected Package, Duration, Payment Method when shown, Offer
 * Duration, Amount when not an offer, the action button, Apply Coupon when allowed, and Cancel.
 * The callback's indexes 0 to 2 follow the first three rows.
 */
private fun buildExpandableItems(
    packagesList: ArrayList<PackageListModelItem>,
    selectedPackageIndex: Int,
    innerItems: List<InnerExpandedListItem>,
    selectedDurationIndex: Int,
    durationItems: List<InnerExpandedListItem>,
    paymentMethodItems: List<InnerExpandedListItem>,
    selectedPaymentMethodIndex: Int,
    isOffer: Boolean
): List<ExpandableItem> = buildList {
    // The package row cannot expand, so it only shows the package name.
    add(
        ExpandableItem(
            "Selected Package",
            packagesList[selectedPackageIndex].name,
            innerItems,
            type = ExpandableItemType.NON_EXPANDABLE
        )
    )
    // The row's value is the selected duration's label.
    add(
        ExpandableItem(
            "Duration",
            packagesList[selectedPackageIndex]!!.packageForSale[selectedDurationIndex]!!.duration,
            durationItems,
            isAction = false,
            type = ExpandableItemType.EXPANDABLE
        )
    )
    // The payment row is left out for offers and whenever no methods exist.
    if (paymentMethodItems.isNotEmpty() && !isOffer) {
        // Clamping keeps the displayed value in range. For example, -1 with two methods shows the
        // first method's label.
        val selIndex = selectedPaymentMethodIndex.coerceIn(0, paymentMethodItems.size - 1)
        add(
            ExpandableItem(
                title = "Payment Method",
                value = paymentMethodItems[selIndex].value,
                innerList = paymentMethodItems,
                isAction = false,
                type = ExpandableItemType.EXPANDABLE
            )
        )
    }
    // Offer Duration shows offerDurationInDays through formatAmount, so 30.0 appears as "30".
    add(
        ExpandableItem(
            "Offer Duration", formatAmount(
                packagesList[selectedPackageIndex]!!.packageForSale[selectedDurationIndex]!!.offerDurationInDays
            ) ?: "", emptyList(), type = ExpandableItemType.OFFER
        )
    )
    // Amount shows the price with VAT alongside the currency code from getCurrencyCode.
    if (!isOffer) add(
        ExpandableItem(
            "Amount",
            getPriceWithVat(packagesList[selectedPackageIndex]!!.packageForSale[selectedDurationIndex]!!).toString(),
            emptyList(),
            isAction = false,
            type = ExpandableItemType.INFO,
            currencyCode = getCurrencyCode(
                packagesList[selectedPackageIndex]!!.packageForSale[selectedDurationIndex]!!
            )
        )
    )
    // The value "Proceed" is the same for both labels; only the title changes for offers.
    add(ExpandableItem(if (!isOffer) "Proceed to Payment" else "Subscribe", "Proceed", emptyList(), type = ExpandableItemType.BUTTON))

    // Apply Coupon appears only for non-offer durations whose enableVoucherCode is exactly "1".
    if (!isOffer && packagesList[selectedPackageIndex]!!.packageForSale[selectedDurationIndex].enableVoucherCode == "1") add(
        ExpandableItem(
            "Apply Coupon",
            "",
            emptyList(),
            type = ExpandableItemType.APPLY_COUPON
        )
    )
    // Cancel is always the last row.
    add(ExpandableItem("Cancel", "Cancel", emptyList(), type = ExpandableItemType.BUTTON))
}

private fun buildPackageItems(
    packagesList: ArrayList<PackageListModelItem>,
    selectedPackageIndex: Int
): List<InnerExpandedListItem> {
    // Builds one row per package, marking the one at selectedPackageIndex as selected.
    return packagesList.mapIndexed { index, item ->
        InnerExpandedListItem(item.name, selectedPackageIndex == index, false)
    }
}

private fun buildPaymentMethodItems(
    paymentMethods: List<PaymentMethod>,
    selectedPaymentMethodIndex: Int,
    packagesList: ArrayList<PackageListModelItem>,
    selectedPackageIndex: Int,
    selectedDurationIndex: Int,
    walletModel: WalletModel?,
    priceConverted: Boolean
): List<InnerExpandedListItem> {
    // The wallet is removed for converted prices, in the same way as the Done state filters its
    // list.
    var methods = if(priceConverted) paymentMethods.filter { it.id != PackageBuyViewModel.WalletMethod.id } else paymentMethods
    return methods.mapIndexed { idx, method ->
        val price = getPriceWithVat(packagesList[selectedPackageIndex].packageForSale[selectedDurationIndex])
        val balance = walletModel?.balance ?: 0.0
        // Insufficient only when the price exceeds the balance. For example, a price of 1200.0
        // with a balance of 800.0 labels the row "Wallet (Insufficient Balance)", while equal
        // values count as enough. A null wallet counts as a balance of 0.0.
        val insufficient = price > balance
        val labelText = if (method.id == PackageBuyViewModel.WalletMethod.id) {
            if (insufficient) "Wallet (Insufficient Balance)" else "Wallet"
        } else {
            method.text
        }
        // A row is marked selected when its position equals selectedPaymentMethodIndex, so -1
        // marks none.
        InnerExpandedListItem(labelText, selectedPaymentMethodIndex == idx, isWalletSufficient(method.id, insufficient))
    }
}
