/*
 * Builds a TV package purchase screen: it collects the view model flows, turns the package list
 * and the current selection into the rows of an expandable list, and sends row clicks to either a
 * selection update or a purchase path. The chosen package and plan indices live in remembered
 * Compose state, while the chosen payment option index, the offer flag and the loading flags live
 * in PackageBuyViewModel. A purchase goes one of three ways. A gateway payment stores an
 * EPaymentStoreItem and then calls onPaymentStart, a wallet purchase calls buyPackage, and an
 * offer plan calls getOffer. The last two either show the returned message through the toast state
 * or pass the package name to onWalletSuccess.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.package_buy

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import androidx.tv.material3.Text
import coil.compose.AsyncImage
import kotlinx.coroutines.launch
import np.com.geniussystems.android.stb.nettvprime.R
import np.com.geniussystems.android.stb.nettvprime.data.model.package_buy.EPaymentStoreItem
import np.com.geniussystems.android.stb.nettvprime.data.model.package_buy.SelectedPackageItem
import np.com.geniussystems.android.stb.nettvprime.ui.components.ApiErrorScreen
import np.com.geniussystems.android.stb.nettvprime.ui.components.CircularLoadingIndicator
import np.com.geniussystems.android.stb.nettvprime.ui.screens.components.package_buy.ExpandableItem
import np.com.geniussystems.android.stb.nettvprime.ui.screens.components.package_buy.ExpandableItemType
import np.com.geniussystems.android.stb.nettvprime.ui.screens.components.package_buy.InnerExpandedListItem
import np.com.geniussystems.android.stb.nettvprime.ui.screens.components.package_buy.PackageBuyExpandableList
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.CinePlusViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.PackageBuyViewModel
import np.com.geniussystems.android.stb.nettvprime.utils.ShowToast
import np.com.geniussystems.android.stb.nettvprime.utils.rememberToastState
import np.com.geniussystems.android.stb.networkcall.data.model.buy_package.Packages
import np.com.geniussystems.android.stb.networkcall.data.model.buy_package.WalletBuyModel
import np.com.geniussystems.android.stb.networkcall.data.model.package_list.PackageForSale
import np.com.geniussystems.android.stb.networkcall.data.model.package_list.PackageListModelItem
import np.com.geniussystems.android.stb.networkcall.data.model.wallet.WalletModel
import theme.AppFontFamily
import theme.CardBackground
import theme.WalletBalanceColor
import theme.WalletLabelColor
import theme.appTypography
import np.com.geniussystems.android.stb.nettvprime.utils.sfs
import np.com.geniussystems.android.stb.nettvprime.utils.shs
import np.com.geniussystems.android.stb.nettvprime.utils.sws

/**
 * The content depends on uiState and flags from the view model. Initial shows only a loader while
 * loading. Done shows the purchase layout when there is no error, loading is off, and both the
 * wallet and the package list are non-null; if loading is still on, it shows a spinner instead.
 * When walletVisibleState is true, the error screen is drawn, and a spinner is placed over it
 * while a retry is loading.
 */
@Composable
fun PackageBuyScreen(
    packageBuyViewModel: PackageBuyViewModel,
    cinePlusViewModel: CinePlusViewModel,
    onPaymentStart: () -> Unit,
    onBackPressed: () -> Unit,
    onWalletSuccess: (String) -> Unit,
) {
    // Both indices start at 0 each time the screen enters composition, so the first package and
    // its first plan are shown first; they are kept here rather than in the view model and are
    // lost when the screen leaves composition.
    val selectedPackageIndex = remember { mutableIntStateOf(0) }
    val selectedPlanIndex = remember { mutableIntStateOf(0) }
    val uiState by packageBuyViewModel.uiState.collectAsState()
    // Index into paymentOptions for the chosen payment method; -1 is stored when an offer plan is
    // selected and means no method is chosen.
    val selectedIndex = packageBuyViewModel.selectedOptionState.collectAsState().value
    val resourcesUrl = cinePlusViewModel.resourcesUrl.collectAsState().value
    // Kept as a State rather than read with .value, so the check further down reads the current
    // value at the point it is used.
    val isPaymentInProgress = packageBuyViewModel.purchaseLoadingState.collectAsState()
    val isLoading by packageBuyViewModel.loadingState.collectAsState()
    // Despite the view model flow's name, true here means the error screen is shown in place of
    // the purchase layout.
    val isApiError = packageBuyViewModel.walletVisibleState.collectAsState().value
    val errorMessage = packageBuyViewModel.errorMessageState.collectAsState().value
    val isOffer = packageBuyViewModel.isOffer.collectAsState().value
    // Keyed on Unit, so this runs once each time the screen enters composition. The request keeps
    // the slug stored before it (a DaltaLin package's); the provider is stored for the next one.
    LaunchedEffect(Unit) {
        cinePlusViewModel.logEvent(
            "page_view",
            mapOf("page_name" to "PackagePurchase")
        )
        packageBuyViewModel.initialize()
        val mediaItem = cinePlusViewModel.mediaItem.value
        packageBuyViewModel.setSlug(mediaItem?.provider?.name ?: "")
    }
    // Focus state reported by the inner expanded items
    var showWalletError = remember { mutableStateOf(value = false) }
    // The same text and visibility states are handed to the result callbacks, which write the
    // message first and then set visible to true so ShowToast displays it.
    val errorState: Pair<MutableState<String>, MutableState<Boolean>> = rememberToastState()
    val errorText = errorState.component1()
    val errorVisible = errorState.component2()
    ShowToast(errorText, errorVisible)

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black),
    ) {
        when (uiState) {
            is PackageBuyScreenUiState.Done -> {
                Box {
                    if (!isApiError) {
                        if (!isLoading) {
                            // Both flows must be non-null before the package list is read and cast
                            // below; until then the Done branch draws nothing.
                            if (packageBuyViewModel.walletModelState.collectAsState().value != null &&
                                packageBuyViewModel.packageListState.collectAsState().value != null
                            ) {
                                val walletModel = packageBuyViewModel.walletModelState.collectAsState().value
                                val list =
                                    packageBuyViewModel.packageListState.collectAsState().value as ArrayList<PackageListModelItem>
                                val paymentMethods = packageBuyViewModel.paymentOptions.collectAsState().value
                                // packageForSale is null when the selected package has no plans,
                                // and in that case invoice is null too.
                                val packageForSale = list[selectedPackageIndex.value].packageForSale
                                    .takeIf { it.isNotEmpty() }
                                val invoice = packageForSale?.get(selectedPlanIndex.value)?.invoice

                                // This runs during composition, on every recomposition while the
                                // selected plan's invoice is "offer". A null invoice compares
                                // false. The flag is only set to true here; it is cleared in
                                // onSelectionChanged when a non-offer package or plan is chosen.
                                if (invoice.equals("offer")) {
                                    packageBuyViewModel.updateOffer(offer = true)
                                    packageBuyViewModel.setSelectedOption(index = -1)
                                }
                                // Every row list is rebuilt on each recomposition from the current
                                // indices, so a change to either index updates the labels and the
                                // selected marks.
                                val durationItems = createDurationItems(
                                    list, selectedPackageIndex, selectedPlanIndex
                                )
                                val packageNameItems =
                                    createPackageNameItems(list, selectedPackageIndex)
                                val paymentMethodItems = createPaymentMethodItems(
                                    paymentMethods,
                                    selectedIndex, packageBuyViewModel, list,
                                    selectedPackageIndex, selectedPlanIndex, walletModel
                                )

                                // The row order fixed in getExpandableItems is what
                                // onSelectionChanged relies on when it reads its row index.
                                val expandableItems = getExpandableItems(
                                    list, selectedPackageIndex,
                                    packageNameItems, selectedPlanIndex, durationItems, paymentMethodItems, selectedIndex, packageBuyViewModel
                                )
                                Row {
                                    Box(
                                        modifier = Modifier
                                            .aspectRatio(1f)
                                            .fillMaxSize()
                                    ) {
                                        // Shows the selected package's image, with the same
                                        // placeholder drawable used while loading, for a null
                                        // model and after a load error.
                                        AsyncImage(
                                            model = list[selectedPackageIndex.value].image,
                                            contentDescription = "Package Image",
                                            modifier = Modifier.fillMaxSize(),
                                            placeholder = painterResource(R.drawable.package_placeholder),
                                            fallback = painterResource(R.drawable.package_placeholder),
                                            error = painterResource(R.drawable.package_placeholder),
                                        )
                                    }
                                    Column {
                                        // focusable(false) keeps D-pad focus off the wallet
                                        // balance header, so focus lands only in the list below
                                        // it.
                                        Card(
                                            modifier = Modifier
                                                .focusable(false)
                                                .height(shs(88))
                                                .fillMaxWidth()
                                                .shadow(8.dp),
                                            shape = RoundedCornerShape(0.dp),
                                            elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
                                            colors = CardDefaults.cardColors(containerColor = CardBackground),
                                            border = BorderStroke(0.dp, Color.Transparent),
                                        ) {
                                            Column(
                                                modifier = Modifier
                                                    .fillMaxSize()
                                                    .padding(PaddingValues(sws(24), sws(24))),
                                                verticalArrangement = Arrangement.Center,
                                            ) {
                                                Row {
                                                    Text(
                                                        "Wallet Balance: ",
                                                        style = appTypography(AppFontFamily).bodyStyle.copy(
                                                            color = WalletLabelColor,
                                                            fontSize = sfs(20f)
                                                        )
                                                    )
                                                    Text(
                                                        text = "NRs. ${walletModel?.balance}",
                                                        style = appTypography(AppFontFamily).bodyStyle.copy(
                                                            color = WalletBalanceColor,
                                                            fontSize = sfs(20f)
                                                        )
                                                    )
                                                }
                                            }
                                        }
                                        // While purchaseLoadingState is true, the whole list,
                                        // including its proceed button, is replaced by a spinner,
                                        // so no second purchase click can be made until it turns
                                        // false.
                                        if (!isPaymentInProgress.value) {
                                            // Selection changes pass both the row index and the
                                            // option index inside that row. The focus callback
                                            // only writes showWalletError, and the proceed, back
                                            // and cancel actions go to the helper functions below.
                                            PackageBuyExpandableList(
                                                modifier = Modifier,
                                                items = expandableItems,
                                                onSelectionChanged = { itemIndex, innerIndex ->
                                                    onSelectionChanged(
                                                        list,
                                                        packageBuyViewModel,
                                                        walletModel,
                                                        selectedPackageIndex,
                                                        selectedPlanIndex,
                                                        itemIndex,
                                                        innerIndex
                                                    )
                                                },
                                                onInnerExpandedItemFocused = { hasFocus ->
                                                    updateBooleanState(
                                                        showWalletError,
                                                        hasFocus
                                                    )
                                                },
                                                0,
                                                onPurchaseClick = {
                                                    handlePurchaseClick(
                                                        list, selectedPackageIndex, selectedPlanIndex,
                                                        paymentMethodItems, selectedIndex,
                                                        packageBuyViewModel, onPaymentStart, isOffer,
                                                        errorText, errorVisible, onWalletSuccess, resourcesUrl
                                                    )
                                                },
                                                {
                                                    onBackClick(packageBuyViewModel, onBackPressed)
                                                },
                                                {
                                                    onCancelClick(packageBuyViewModel, onBackPressed)
                                                },
                                                isOffer
                                            )
                                        } else {
                                            Box(
                                                modifier = Modifier.fillMaxSize(),
                                                contentAlignment = Alignment.Center,
                                            ) {
                                                CircularProgressIndicator(color = Color.White)
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            Box(
                                modifier = Modifier.fillMaxSize(),
                                contentAlignment = Alignment.Center,
                            ) {
                                CircularProgressIndicator(color = Color.White)
                            }
                        }
                    }
                    // The error screen's retry action clears the error flag and reloads. Its
                    // dismiss action turns loading off and leaves the screen without changing
                    // uiState.
                    if (isApiError) {
                        ApiErrorScreen(
                            errorMessage!!,
                            {
                                onRetryPayment(packageBuyViewModel)
                            },
                            {
                                onErrorDismiss(packageBuyViewModel, onBackPressed)
                            },
                            isLoading
                        )
                    }
                    // During a retry, isLoading and the error flag can both be true, so the
                    // spinner is drawn on top of the error screen until one of them changes.
                    if (isApiError && isLoading) {
                        Box(
                            modifier = Modifier.fillMaxSize(),
                            contentAlignment = Alignment.Center,
                        ) {
                            CircularProgressIndicator(color = Color.White)
                        }
                    }
                }
            }

            // The Initial state is also the state resetToIdle sets when the screen is left through
            // back or cancel.
            PackageBuyScreenUiState.Initial -> {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center,
                ) {
                    if (isLoading) {
                        CircularLoadingIndicator()
                    }
                }
            }
        }
    }

}

/**
 * Composable only because it collects isOffer. It returns seven rows in a fixed order: package,
 * duration, payment method, offer duration, amount, proceed and cancel. Positions 0 to 2 must stay
 * in step with the cases in onSelectionChanged.
 */
@Composable
private fun getExpandableItems(
    list: ArrayList<PackageListModelItem>,
    selectedPackageIndex: MutableIntState,
    packageNameItems: MutableList<InnerExpandedListItem>,
    selectedPlanIndex: MutableIntState,
    durationItems: MutableList<InnerExpandedListItem>,
    paymentMethodItems: MutableList<InnerExpandedListItem>,
    selectedIndex: Int,
    model: PackageBuyViewModel
): MutableList<ExpandableItem> {
    val isOffer by model.isOffer.collectAsState()
    // The selected plan; a package with no plans has none.
    val sale = list[selectedPackageIndex.value].packageForSale.getOrNull(selectedPlanIndex.value)

    val expandableItems = mutableListOf<ExpandableItem>().apply {
        add(
            ExpandableItem(
                "Choose Package",
                list[selectedPackageIndex.value].name,
                packageNameItems,
                type = ExpandableItemType.EXPANDABLE
            )
        )
        add(
            ExpandableItem(
                "Duration",
                sale?.duration ?: "",
                durationItems,
                type = ExpandableItemType.EXPANDABLE
            )
        )
        // The payment row's value stays empty while selectedIndex is -1. Otherwise it shows the
        // option at that index; for example, with options ["e-Payment", "Wallet"] and index 1, it
        // shows "Wallet".
        add(
            ExpandableItem(
                "Payment Method",
                (if (selectedIndex > -1) paymentMethodItems else null)?.get(selectedIndex)?.value ?: "",
                paymentMethodItems,
                type = ExpandableItemType.EXPANDABLE
            )
        )
        // The offer duration in days goes through formatAmount, so 30.0 is shown as "30", 7.5 as
        // "7.5", and a missing value as an empty string.
        add(
            ExpandableItem(
                "Offer Duration",
                sale?.offerDurationInDays?.let {
                    formatAmount(
                        it
                    )
                } ?: "",
                emptyList(),
                type = ExpandableItemType.OFFER
            )
        )
        // The amount uses the converted price with VAT when one is present and the plain price
        // with VAT otherwise. The currency label follows the same rule, falling back to "NRs.".
        add(
            ExpandableItem(
                "Amount",
                sale?.let { getSalePrice(it).toString() } ?: "",
                emptyList(),
                currencyCode = sale?.let { getCurrencyLabel(it) } ?: "",
                type = ExpandableItemType.INFO
            )
        )
        // The proceed button reads "Watch" for an offer plan; in that case handlePurchaseClick
        // takes its getOffer path, because no payment method is selected.
        add(
            ExpandableItem(
                if(isOffer){"Watch"}else{"Proceed to Payment"},
                "Proceed",
                emptyList(),
                type = ExpandableItemType.BUTTON
            )
        )
        add(
            ExpandableItem(
                "Cancel",
                "Cancel",
                emptyList(),
                type = ExpandableItemType.BUTTON
            )
        )
    }
    return expandableItems
}


// Separate function for handling package name selection
private fun createPackageNameItems(
    list: ArrayList<PackageListModelItem>,
    selectedPackageIndex: MutableIntState
): MutableList<InnerExpandedListItem> {
    // Entries are marked selected by position only, so the order must match list for
    // onSelectionChanged's optionIndex to point at the same package.
    return mutableListOf<InnerExpandedListItem>().apply {
        // None of the package entries is ever disabled; only the entry whose position equals
        // selectedPackageIndex is marked selected.
        list.forEachIndexed { index, item ->
            add(
                InnerExpandedListItem(
                    value = item.name,
                    isSelected = selectedPackageIndex.value == index,
                    isDisabled = false
                )
            )
        }
    }
}

// Separate function for handling payment method selection
private fun createPaymentMethodItems(
    paymentMethods: List<String>,
    selectedIndex: Int,
    model: PackageBuyViewModel,
    packages: ArrayList<PackageListModelItem>,
    selectedPackageIndex: MutableIntState,
    selectedPlanIndex: MutableIntState,
    walletModel: WalletModel?
): MutableList<InnerExpandedListItem> {
    // Each entry's disabled flag comes from isWalletAllowed for that method's name, with
    // walletVisible always passed as false. An entry is selected only when its position equals
    // selectedIndex, so with -1 none is marked.
    return mutableListOf<InnerExpandedListItem>().apply {
        paymentMethods.forEachIndexed { index, paymentMethod ->
            add(
                InnerExpandedListItem(
                    value = paymentMethod,
                    isSelected = selectedIndex == index,
                    isDisabled = model.isWalletAllowed(
                        value = paymentMethod,
                        walletVisible = false
                    )
                )
            )
        }
    }
}

/**
 * Whole values lose their decimal part: 30.0 % 1.0 is 0.0, so the result is "30", while 12.5 stays
 * "12.5" and null gives "". toInt clamps values outside the Int range to Int.MAX_VALUE or
 * Int.MIN_VALUE.
 */
fun formatAmount(amount: Double?): String {
    return amount?.let {
        if (it % 1.0 == 0.0) it.toInt().toString() else it.toString()
    } ?: ""
}


// Separate function for handling purchase action
internal fun handlePurchaseClick(
    list: ArrayList<PackageListModelItem>,
    selectedPackageIndex: MutableIntState,
    selectedPlanIndex: MutableIntState,
    paymentMethodItems: MutableList<InnerExpandedListItem>,
    selectedIndex: Int,
    model: PackageBuyViewModel,
    onPaymentStart: () -> Unit,
    isOffer: Boolean,
    errorText: MutableState<String>,
    errorVisible: MutableState<Boolean>,
    onWalletSuccess: (String) -> Unit,
    resourcesUrl: String
) {
    // Returns without any action when the selected package has no plan at selectedPlanIndex.
    val sale = list[selectedPackageIndex.value].packageForSale.getOrNull(selectedPlanIndex.value) ?: return
    // With selectedIndex at -1 the method name is null, which falls through to the else branch
    // below.
    var paymentMethod = (if (selectedIndex > -1) paymentMethodItems else null)?.get(
        selectedIndex
    )?.value
    val packageId = sale.id
    // Branches match the exact display strings from paymentOptions, so renaming an option there
    // changes which purchase path runs.
    when (paymentMethod) {
        "e-Payment", "Khalti Payment" -> {
            // For example, a plan with convertedPriceWithVat 12.0 sends 12.0 in the quantity field
            // even when priceWithVat is 1500.0; "e-Payment" maps to the "epayment" gateway and
            // "Khalti Payment" maps to "khalti-scan".
            val priceWithVat = getSalePrice(sale)
            val trxType =
                if (paymentMethod == "e-Payment") "epayment" else "khalti-scan"
            // The store item is set first, so it is already held by the view model when
            // onPaymentStart runs.
            model.setSelectedStoreItem(
                EPaymentStoreItem(
                    selectedPackageItem = SelectedPackageItem(
                        slug = "packages",
                        quantity = priceWithVat,
                        paymentGateWay = trxType,
                        subscriptionModel = "buy",
                        packageSaleId = packageId.toString()
                    ),
                    resourcesUrl = resourcesUrl,
                    token = model.token,
                    resellerName = model.clientId,
                    subscriberId = model.deviceId,
                    serial = model.serial
                )
            )
            onPaymentStart()
        }

        "Wallet" -> {
            // A wallet purchase always sends exactly one Packages entry, with quantity 1 and the
            // plan's sale id converted to Long.
            val packages = arrayListOf(
                Packages(
                qty = 1,
                packageSaleId = packageId.toLong()
            )
            )
            // The callback receives the server message and a success flag, and onWalletResult
            // turns them into either a toast or navigation.
            model.buyPackage(
                WalletBuyModel(
                    "wallet", packages
                )
            ) { message, success ->
                onWalletResult(
                    errorText, errorVisible, model, onWalletSuccess,
                    list, selectedPackageIndex, message, success
                )
            }
        }

        else -> {
            // No matching payment method: an offer package is bought directly
            if (isOffer) {
                // An offer plan is requested directly, with no payment method. When no method is
                // chosen and the plan is not an offer, the click does nothing.
                model.getOffer(
                    Packages(
                    qty = 1,
                    packageSaleId = packageId.toLong()
                )
                ) { message, success ->
                    onPackageResult(
                        errorText, errorVisible, model, onWalletSuccess,
                        list, selectedPackageIndex, message, success
                    )
                }
            }
        }
    }
}


// Shared onWalletResult callback for wallet purchases
private fun onWalletResult(
    errorText: MutableState<String>,
    errorVisible: MutableState<Boolean>,
    model: PackageBuyViewModel,
    onWalletSuccess: (String) -> Unit,
    list: ArrayList<PackageListModelItem>,
    selectedPackageIndex: MutableIntState,
    message: String,
    success: Boolean
) {
    // A failed purchase shows the returned message through the shared error state from
    // rememberToastState; nothing else is reset.
    if (!success) {
        // On failure the message is written before visibility is set, so the toast shows the new
        // text.
        errorText.value = message
        errorVisible.value = true
    } else {
        // The success callback runs in the view model's scope. The package name is read when that
        // coroutine runs, so it follows the selection at that moment, not at the moment of the
        // click.
        model.viewModelScope.launch {
            onWalletSuccess(list[selectedPackageIndex.value].name)
        }
    }
}

// Shared onPackageResult callback for direct package purchases
private fun onPackageResult(
    errorText: MutableState<String>,
    errorVisible: MutableState<Boolean>,
    model: PackageBuyViewModel,
    onWalletSuccess: (String) -> Unit,
    list: ArrayList<PackageListModelItem>,
    selectedPackageIndex: MutableIntState,
    message: String,
    success: Boolean
) {
    // Same handling as onWalletResult: a failure shows the message as a toast, and success passes
    // the package name currently selected to onWalletSuccess.
    if (!success) {
        errorText.value = message
        errorVisible.value = true
    } else {
        // Launched in the view model's scope, like the wallet result, so onWalletSuccess runs
        // there rather than directly inside the purchase callback.
        model.viewModelScope.launch {
            onWalletSuccess(list[selectedPackageIndex.value].name)
        }
    }
}

// Helper function to update boolean states
private fun updateBooleanState(state: MutableState<Boolean>, value: Boolean) {
    // Writes straight to the remembered state, so any reader of it recomposes.
    state.value = value
}

// Function to handle selection changes for package selection
private fun onSelectionChanged(
    list: ArrayList<PackageListModelItem>,
    model: PackageBuyViewModel,
    walletModel: WalletModel?,
    selectedPackageIndex: MutableIntState,
    selectedPlanIndex: MutableIntState,
    rowIndex: Int,
    optionIndex: Int
) {
    // rowIndex is the row position in the list built by getExpandableItems: 0 is package, 1 is duration,
    // 2 is payment method. Reordering those rows requires changing these cases too.
    when (rowIndex) {
        // Choosing a package decides the offer mode from the first plan of the package just
        // chosen, because the plan index is reset to 0 below. For a non-offer package, the payment
        // option becomes 1 when the wallet balance is at least the price and 0 otherwise, and a
        // missing balance counts as 0.0. For example, a balance of 500.0 against a price of 399.0
        // gives option 1.
        0 -> {
            val invoice = list[optionIndex].packageForSale.takeIf { it.isNotEmpty() }?.get(0)?.invoice
            if (invoice == "offer") {
                model.updateOffer(offer = true)
                model.setSelectedOption(index = -1)
            } else {
                model.updateOffer(offer = false)
                if ((walletModel?.balance ?: 0.0) >= (list[selectedPackageIndex.value].packageForSale.getOrNull(selectedPlanIndex.value)
                        ?.let { getSalePrice(it) } ?: 0.0)
                ) {
                    model.setSelectedOption(index = 1)
                } else {
                    model.setSelectedOption(index = 0)
                }
            }
            // The plan index goes back to 0 because the new package can have fewer plans than the
            // old index points to.
            selectedPackageIndex.value = optionIndex
            selectedPlanIndex.value = 0
        }

        // The plan index is stored before the balance check, so the price compared is that of the
        // plan just chosen. For example, a balance of 200.0 against a plan costing 250.0 gives
        // option 0.
        1 -> {
            // toString turns a missing invoice into the text "null", so only a real "offer" value
            // matches below.
            val itemAtIndexIsOffered = list[selectedPackageIndex.value].packageForSale.takeIf { it.isNotEmpty() }?.get(optionIndex)?.invoice.toString()
            selectedPlanIndex.value = optionIndex
            if (itemAtIndexIsOffered == "offer") {
                model.updateOffer(offer = true)
                model.setSelectedOption(index = -1)
            } else {
                model.updateOffer(offer = false)
                if ((walletModel?.balance ?: 0.0) >= getSalePrice(
                        list[selectedPackageIndex.value].packageForSale[selectedPlanIndex.value]
                    )
                ) {
                    model.setSelectedOption(index = 1)
                } else {
                    model.setSelectedOption(index = 0)
                }
            }
        }

        // A payment method row stores the chosen position directly as the selected option index.
        2 -> {
            model.setSelectedOption(index = optionIndex)
        }
    }
}


/**
 * Back and cancel behave the same: both reset uiState to Initial and then leave the screen.
 */
private fun onBackClick(model: PackageBuyViewModel, onBackPressed: () -> Unit) {
    resetToIdle(model, onBackPressed)
}

private fun onCancelClick(model: PackageBuyViewModel, onBackPressed: () -> Unit) {
    resetToIdle(model, onBackPressed)
}

/**
 * The error flag is cleared before initialize runs, so the Done branch can switch back from the
 * error screen once the reload finishes.
 */
private fun onRetryPayment(model: PackageBuyViewModel) {
    model.setWalletVisible(false)
    model.initialize()
}

/**
 * Unlike resetToIdle, this leaves uiState as it is and only turns loading off before leaving.
 */
private fun onErrorDismiss(model: PackageBuyViewModel, onDismiss: () -> Unit) {
    model.setLoading(false)
    onDismiss.invoke()
}

/**
 * Matches getSalePrice: the converted currency code is shown whenever one is present, with "NRs."
 * as the fallback.
 */
private fun getCurrencyLabel(sale: PackageForSale): String {
    return sale.convertedCurrencyCode ?: "NRs."
}

/**
 * Used for both the displayed amount and the balance checks, so the wallet is compared against the
 * converted price whenever one exists.
 */
private fun getSalePrice(sale: PackageForSale): Double {
    return sale.convertedPriceWithVat ?: sale.priceWithVat
}

/**
 * uiState is set to Initial before leaving, so a later visit starts from the loader state rather
 * than from the old Done content.
 */
private fun resetToIdle(model: PackageBuyViewModel, onDismiss: () -> Unit) {
    model.setUiState(PackageBuyScreenUiState.Initial)
    onDismiss.invoke()
}

/**
 * Lists every plan of the selected package in order, so the position of each entry is the plan
 * index that onSelectionChanged stores. Plans whose invoice is "offer" are flagged with isOffer.
 */
private fun createDurationItems(
    list: ArrayList<PackageListModelItem>,
    selectedPackageIndex: MutableIntState,
    selectedPlanIndex: MutableIntState
): MutableList<InnerExpandedListItem> {
    return mutableListOf<InnerExpandedListItem>().apply {
        list[selectedPackageIndex.value].packageForSale.forEachIndexed { index, packageForSale ->
            add(
                InnerExpandedListItem(
                    value = packageForSale.duration,
                    isSelected = selectedPlanIndex.value == index,
                    isDisabled = false,
                    isOffer = packageForSale.invoice == "offer"
                )
            )
        }
    }
}
