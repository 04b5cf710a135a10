/*
 * Renders a package purchase summary next to the package image and lets the user pick a payment
 * method, then proceed or cancel. The composable works out the payable amount from the discount
 * info and filters the offered methods by amount and wallet visibility. It keeps one selection
 * index, which an effect sets from the wallet balance and the list's selection callback
 * overwrites. buildPaymentMethodItems turns the filtered methods into labelled rows, and
 * buildExpandableItems lays out the title, amounts, optional payment row and buttons. On Proceed,
 * checkBalanceAndSelectEntry reads the same index and filtered list; while a wallet payment is
 * processing, a loading indicator replaces the list.
 */
package np.com.geniussystems.stb.account.ui.packagebuy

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
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import kotlinx.coroutines.delay
import np.com.geniussystems.android.stb.networkcall.data.model.package_list.PackageDiscountInfo
import np.com.geniussystems.android.stb.networkcall.data.model.wallet.WalletModel
import np.com.geniussystems.stb.account.model.PaymentMethod
import np.com.geniussystems.stb.account.ui.component.LoadingIndicator
import np.com.geniussystems.stb.account.ui.component.rememberErrorDialogState
import np.com.geniussystems.stb.account.ui.screen.ExpandableItem
import np.com.geniussystems.stb.account.ui.screen.ExpandableItemType
import np.com.geniussystems.stb.account.ui.screen.InnerExpandedListItem
import np.com.geniussystems.stb.account.ui.screen.PackageBuyExpandableList
import theme.appFontFamily
import theme.appTypography
import theme.secondaryTextColor
import np.com.geniussystems.android.stb.nettvprime.utils.ssp
import np.com.geniussystems.android.stb.nettvprime.utils.swdp

/**
 * Shows the purchase summary of a package together with the payment methods that can be used.
 *
 * @param packageName Name of the package being purchased
 * @param packageImage URL of the package image
 * @param packagePrice Amount used when the discount information carries no total
 * @param discountInfo Information about any applied discounts
 * @param walletInfo User's wallet information
 * @param paymentMethods List of available payment methods
 * @param onProceed Callback when user proceeds to payment with selected method
 * @param onCancel Callback when user cancels the purchase
 * @param onBackPressed Callback when back button is pressed
 * @param isProcessingPayment Whether a payment is currently being processed
 * @param hideWallet Whether the wallet payment method and balance are hidden
 * @param isCouponApplied Whether a coupon has been successfully applied
 * @param allowFreePurchase Whether a zero payable amount skips the payment method selection
 */
@Composable
fun CouponAppliedScreen(
    packageName: String,
    packageImage: String,
    packagePrice: Double,
    discountInfo: PackageDiscountInfo,
    walletInfo: WalletModel?,
    paymentMethods: List<PaymentMethod>,
    onProceed: (String, Double) -> Unit,
    onCancel: () -> Unit,
    onBackPressed: () -> Unit,
    isProcessingPayment: Boolean = false,
    hideWallet: Boolean = false,
    isCouponApplied: Boolean = false,
    allowFreePurchase: Boolean = false,
) {
    // One index serves both filteredPaymentMethods and displayedPaymentMethods, because
    // buildPaymentMethodItems emits exactly one row per filtered method in the same order.
    val selectedPaymentMethodIndex = remember { mutableIntStateOf(0) }
    // Written by the selection effect: true when the purchase is free or the balance covers the
    // payable amount, false in the other two branches.
    val sufficientBalance = remember { mutableStateOf(true) }
    // Both states are handed to checkBalanceAndSelectEntry, which sets the message and then raises
    // the flag to show the dialog.
    val (errorMessage, showError) = rememberErrorDialogState()
    // Remembers the isProcessingPayment value seen on the last effect run, so the refocus effect
    // can tell a true-to-false transition from any other change.
    var previousProcessingState by remember { mutableStateOf(isProcessingPayment) }
    // Focus target passed to the list; it starts at 0 and moves to the payment row once the
    // default focus effect runs.
    var focusIndex by remember { mutableIntStateOf(0) }

    // Compute derived values
    val payableAmount: Double = discountInfo.total ?: packagePrice
    // A null total falls back to packagePrice, e.g. total null and price 500.0 give 500.0. Only an
    // exact 0.0 counts as free, so 0.01 is not free.
    val isFreePurchase = payableAmount == 0.0
    // A free amount changes the layout (payment row hidden, button titled "Proceed") only when
    // allowFreePurchase is also set; the selection effect below uses isFreePurchase alone.
    val isFreePurchaseApplied = allowFreePurchase && isFreePurchase

    // E-payment is offered from an amount of 10 on, the wallet unless it is hidden
    val filteredPaymentMethods: List<PaymentMethod> = remember(payableAmount, paymentMethods, hideWallet) {
        // E-payment is added first, so when it is offered it sits at index 0 and the wallet at 1.
        // Example: amount 250 with both ids present gives [epayment, wallet]; amount 5 gives
        // [wallet], or an empty list when the wallet is hidden.
        val methods = mutableListOf<PaymentMethod>()
        // Methods are matched by id string; entries with any other id are dropped, and only the
        // first match per id is kept.
        val walletMethod = paymentMethods.firstOrNull { it.id == "wallet" }
        val ePaymentMethod = paymentMethods.firstOrNull { it.id == "epayment" }
        if (payableAmount >= 10.0 && ePaymentMethod != null) {
            methods.add(ePaymentMethod)
        }
        if (!hideWallet && walletMethod != null) {
            methods.add(walletMethod)
        }
        methods
    }

    // Update selected method when balance/total changes
    LaunchedEffect(walletInfo, payableAmount, filteredPaymentMethods) {
        // A missing wallet counts as a zero balance, so any non-zero amount skips the wallet
        // branch.
        val balance = walletInfo?.balance ?: 0.0
        // Branches are tried in order, and the effect reruns whenever walletInfo, payableAmount or
        // the filtered list changes, overwriting the user's earlier choice. Example with
        // [epayment, wallet]: balance 300 and amount 250 select 1 (wallet); balance 100 and amount
        // 250 select 0 (e-payment). Balance 2 and amount 5 fall to the last branch with 0. An
        // absent id makes indexOfFirst return -1, which takeIf turns into 0.
        selectedPaymentMethodIndex.intValue = when {
            isFreePurchase -> {
                sufficientBalance.value = true
                filteredPaymentMethods.indexOfFirst { it.id == "wallet" }.takeIf { it >= 0 } ?: 0
            }
            balance >= payableAmount -> {
                sufficientBalance.value = true
                filteredPaymentMethods.indexOfFirst { it.id == "wallet" }.takeIf { it >= 0 } ?: 0
            }
            payableAmount >= 10.0 -> {
                sufficientBalance.value = false
                filteredPaymentMethods.indexOfFirst { it.id == "epayment" }.takeIf { it >= 0 } ?: 0
            }
            else -> {
                sufficientBalance.value = false
                0
            }
        }
    }

    // Rebuilt on every recomposition from the current index value, so each row's isSelected flag
    // follows the shared state.
    val displayedPaymentMethods: List<InnerExpandedListItem> = buildPaymentMethodItems(
        paymentMethods = filteredPaymentMethods,
        selectedMethodIndex = selectedPaymentMethodIndex,
        total = payableAmount,
        walletModel = walletInfo
    )
    // Keep the selection inside the list
    if (displayedPaymentMethods.isNotEmpty() && selectedPaymentMethodIndex.intValue >= displayedPaymentMethods.size) {
        // Example: a stale index 1 with a single row becomes 0.
        selectedPaymentMethodIndex.intValue = displayedPaymentMethods.size - 1
    } else if (displayedPaymentMethods.isEmpty()) {
        // With no rows the index becomes -1; buildExpandableItems then omits the payment row, and
        // checkBalanceAndSelectEntry treats -1 as no valid selection.
        selectedPaymentMethodIndex.intValue = -1
    }

    // The subtotal fallback receives packagePrice rather than the derived payableAmount, and the
    // free flag passed in is the one gated by allowFreePurchase.
    val localExpandableItems: List<ExpandableItem> = buildExpandableItems(
        packageName = packageName,
        payableAmount = packagePrice,
        discountInfo = discountInfo,
        displayedPaymentMethods = displayedPaymentMethods,
        selectedMethodIndex = selectedPaymentMethodIndex,
        isCouponApplied = isCouponApplied,
        isFreePurchase = isFreePurchaseApplied
    )

    // Find the index of the payment method expandable (by title)
    val paymentMethodIndex: Int = localExpandableItems.indexOfFirst { it.title == "Payment Method" }
    // The payment row is found only by its title text. If that title changed in
    // buildExpandableItems, focus would default to row 0, and paymentMethodIndex of -1 would stop
    // the selection callback from updating the index.
    val defaultFocusIndex: Int = paymentMethodIndex.takeIf { it >= 0 } ?: 0

    // Reruns only when the default index changes, e.g. when the payment row appears or disappears
    // as the coupon or amount changes.
    LaunchedEffect(defaultFocusIndex) {
        focusIndex = defaultFocusIndex
    }

    // When processing finishes (true -> false), move focus away and back so the list regains it
    LaunchedEffect(isProcessingPayment, defaultFocusIndex) {
        // If not changed or still processing, do nothing
        if (!previousProcessingState || isProcessingPayment) {
            // Recording the value here also covers the first run and a false-to-true change, so
            // the next run compares against it.
            previousProcessingState = isProcessingPayment
            return@LaunchedEffect
        }
        // Assigning focusIndex its current value would not register as a change, so it is moved
        // one past the default and then back, after waits of 200 ms and 50 ms.
        delay(200L)
        focusIndex = defaultFocusIndex + 1
        delay(50L)
        focusIndex = defaultFocusIndex

        // update previous state after transition handled
        previousProcessingState = isProcessingPayment
    }

    // Opaque: the buy screen stays composed under this one.
    Row(Modifier.background(Color.Black)) {
        // aspectRatio(1f) keeps the image box square, leaving the rest of the row's width to the
        // column on the right.
        Box(modifier = Modifier.aspectRatio(1f).fillMaxSize()) {
            AsyncImage(
                model = packageImage,
                contentDescription = "",
                modifier = Modifier
                    .fillMaxSize()
                    .padding(PaddingValues(vertical = 4.swdp, horizontal = 32.swdp))
            )
        }
        Column {
            // The header card is made non-focusable, so D-pad focus cannot land on it.
            Card(
                modifier = Modifier
                    .focusable(false)
                    .height(88.swdp)
                    .fillMaxWidth()
                    .shadow(8.swdp),
                elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
                colors = CardDefaults.cardColors(containerColor = Color(0xFF1A1C1E)),
                border = BorderStroke(0.dp, Color.Transparent),
                shape = RoundedCornerShape(0.dp)
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(PaddingValues(horizontal = 24.swdp, vertical = 24.swdp)),
                    verticalArrangement = Arrangement.Center
                ) {
                    Row(modifier = Modifier.fillMaxWidth()) {
                        // With the wallet hidden, the header shows a plain title instead of the
                        // balance.
                        if (hideWallet) {
                            Text(
                                text = "Buy Package",
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                                style = appTypography(appFontFamily).heading.copy(
                                    color = Color.White,
                                    fontSize = 20f.ssp
                                )
                            )
                        } else {
                            Text(
                                text = "Wallet Balance: ",
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                                style = appTypography(appFontFamily).heading.copy(
                                    color = secondaryTextColor,
                                    fontSize = 20f.ssp
                                )
                            )
                            // The balance is interpolated as is, with no number formatting
                            // applied.
                            Text(
                                text = "NRs. ${walletInfo?.balance}",
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                                style = appTypography(appFontFamily).heading.copy(
                                    color = Color.White,
                                    fontSize = 20f.ssp
                                )
                            )
                        }
                    }
                }
            }

            // Only a wallet payment in progress swaps the list for the spinner; during an
            // e-payment the list stays shown. getOrNull makes an index of -1 or past the end count
            // as not wallet.
            val isWalletPaymentProcessing = isProcessingPayment &&
                filteredPaymentMethods.getOrNull(selectedPaymentMethodIndex.intValue)?.id == "wallet"
            if (!isWalletPaymentProcessing) {
                PackageBuyExpandableList(
                    Modifier,
                    localExpandableItems,
                    { itemIndex, innerIndex ->
                        if (itemIndex == paymentMethodIndex && paymentMethodIndex >= 0) {
                            // Only choices inside the payment row move the index; innerIndex is a
                            // position in displayedPaymentMethods, which lines up with
                            // filteredPaymentMethods.
                            selectedPaymentMethodIndex.intValue = innerIndex
                        }
                    },
                    { _ -> },
                    focusIndex,
                    {
                        // The state objects themselves are passed, so the handler reads the index
                        // current at the moment of the click.
                        checkBalanceAndSelectEntry(
                            walletInfo, payableAmount, errorMessage, showError, selectedPaymentMethodIndex,
                            filteredPaymentMethods, isCouponApplied, onProceed
                        )
                    },
                    onBackPressed,
                    onCancel,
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

/**
 * The Proceed of the coupon screen: below 10 a short wallet cannot pay at all; otherwise the chosen
 * method (with a coupon, the wallet or the first method) proceeds with the payable amount.
 */
internal fun checkBalanceAndSelectEntry(
    walletInfo: WalletModel?,
    payableAmount: Double,
    errorMessage: MutableState<String>,
    showError: MutableState<Boolean>,
    selectedPaymentMethodIndex: MutableIntState,
    filteredPaymentMethods: List<PaymentMethod>,
    isCouponApplied: Boolean,
    onProceed: (String, Double) -> Unit
) {
    // The error needs both conditions. Example: balance 3 and amount 5 show "Insufficient
    // balance". Balance 3 and amount 250 go on to the selected method, and balance 8 and amount 5
    // also proceed.
    if ((walletInfo?.balance ?: 0.0) < payableAmount && payableAmount < 10.0) {
        errorMessage.value = "Insufficient balance"
        showError.value = true
    } else {
        // A valid index always wins. For -1 or an out-of-range index, a coupon falls back to the
        // wallet, then to the first method; without a coupon nothing is chosen.
        val selectedMethod: PaymentMethod? =
            if (selectedPaymentMethodIndex.intValue >= 0 &&
                selectedPaymentMethodIndex.intValue < filteredPaymentMethods.size
            ) {
                filteredPaymentMethods[selectedPaymentMethodIndex.intValue]
            } else if (isCouponApplied) {
                filteredPaymentMethods.firstOrNull { it.id == "wallet" }
                    ?: filteredPaymentMethods.firstOrNull()
            } else {
                null
            }
        // If no method resolves, e.g. with an empty list, Proceed does nothing and shows no error.
        if (selectedMethod != null) {
            onProceed(selectedMethod.id, payableAmount)
        }
    }
}

/**
 * Builds a list of ExpandableItem from the given parameters.
 */
private fun buildExpandableItems(
    packageName: String,
    payableAmount: Double,
    discountInfo: PackageDiscountInfo,
    displayedPaymentMethods: List<InnerExpandedListItem>,
    selectedMethodIndex: MutableIntState,
    isCouponApplied: Boolean,
    isFreePurchase: Boolean
): List<ExpandableItem> {
    // Hidden when a coupon is applied or a free purchase is applied; the same flag also picks the
    // button title.
    val showPaymentSection = !isCouponApplied && !isFreePurchase
    val list = mutableListOf<ExpandableItem>()
    list += ExpandableItem(
        title = "Purchase details for $packageName",
        value = "",
        innerList = emptyList(),
        type = ExpandableItemType.TITLE
    )
    // With a coupon, the VAT-inclusive package total is preferred. Otherwise amount is used,
    // falling back to the passed payableAmount. Values become text through toString, so no
    // currency formatting is applied.
    val subtotal = if (isCouponApplied && discountInfo.package_total_with_vat != null) {
        discountInfo.package_total_with_vat.toString()
    } else {
        (discountInfo.amount ?: payableAmount).toString()
    }
    list += ExpandableItem(
        title = "Sub Total",
        value = subtotal,
        innerList = emptyList(),
        type = ExpandableItemType.COUPON_INFO
    )
    val discountTitle = if (isCouponApplied) "Coupon Value" else "Discount"
    // With a coupon, the inclusive coupon credit is shown when present; otherwise discount_amount
    // is used, even while the title says "Coupon Value".
    val discountValue = (if (isCouponApplied && discountInfo.coupon_credit_inclusive != null) discountInfo.coupon_credit_inclusive else discountInfo.discount_amount).toString()
    list += ExpandableItem(
        title = discountTitle,
        value = discountValue,
        innerList = emptyList(),
        type = ExpandableItemType.COUPON_INFO
    )
    // Without a coupon and with methods available, the list has nine rows and the payment row sits
    // at index 6. With a coupon there are six rows and no payment row.
    if (!isCouponApplied) {
        list += ExpandableItem(
            title = "Taxable Amount",
            value = discountInfo.taxable_amount.toString(),
            innerList = emptyList(),
            type = ExpandableItemType.COUPON_INFO
        )
        list += ExpandableItem(
            title = "VAT",
            value = discountInfo.vat_amount.toString(),
            innerList = emptyList(),
            type = ExpandableItemType.COUPON_INFO
        )
    }
    // Shows discountInfo.total directly, not the packagePrice fallback the screen uses for its
    // payable amount.
    list += ExpandableItem(
        title = "Payable Amount",
        value = discountInfo.total.toString(),
        innerList = emptyList(),
        type = ExpandableItemType.COUPON_INFO
    )
        if (showPaymentSection && displayedPaymentMethods.isNotEmpty()) {
            // coerceIn keeps a -1 or stale index inside the list. The collapsed row shows the
            // selected method's label, e.g. "Wallet (Insufficient Balance)".
            val item = displayedPaymentMethods[selectedMethodIndex.intValue.coerceIn(0, displayedPaymentMethods.size - 1)]
            list += ExpandableItem(
                title = "Payment Method",
                value = item.value,
                innerList = displayedPaymentMethods,
                type = ExpandableItemType.EXPANDABLE
            )
        }
    // The title changes with the payment section, while the value stays "Proceed".
    val buttonText = if (showPaymentSection) "Proceed to Payment" else "Proceed"
    list += ExpandableItem(
        title = buttonText,
        value = "Proceed",
        innerList = emptyList(),
        type = ExpandableItemType.BUTTON
    )

    // Cancel is always the last row, after the Proceed button.
    list += ExpandableItem(
        title = "Cancel",
        value = "Cancel",
        innerList = emptyList(),
        type = ExpandableItemType.BUTTON
    )

    return list
}

/**
 * Builds a list of InnerExpandedListItem representing available payment methods.
 * For wallet method, shows different text based on balance and discount status.
 *
 * @param paymentMethods List of available payment methods
 * @param selectedMethodIndex Currently selected payment method index
 * @param total Total payable amount
 * @param walletModel User's wallet information
 * @return List of payment method items for display
 */
private fun buildPaymentMethodItems(
    paymentMethods: List<PaymentMethod>,
    selectedMethodIndex: MutableIntState,
    total: Double,
    walletModel: WalletModel?
): List<InnerExpandedListItem> {
    val items = mutableListOf<InnerExpandedListItem>()
    // A null wallet counts as a zero balance.
    val balance = walletModel?.balance ?: 0.0
    val isFree = total == 0.0
    paymentMethods.forEachIndexed { idx, pm ->
        val isWallet = pm.id == "wallet"
        // Only the wallet can be short, and only for a non-free total strictly above the balance.
        // Example: total 250 and balance 250 give "Wallet"; balance 249.5 marks the row
        // insufficient and disabled.
        val hasInsufficient = isWallet && !isFree && total > balance
        // The free label is checked first, so a free wallet row is never marked insufficient;
        // other methods keep their own text.
        val text = when {
            isWallet && isFree -> "Wallet (100% Discount)"
            isWallet && hasInsufficient -> "Wallet (Insufficient Balance)"
            isWallet -> "Wallet"
            else -> pm.text
        }

        // isSelected compares against the shared index, so at most one row is selected, and none
        // when the index is -1.
        items += InnerExpandedListItem(
            value = text,
            isSelected = selectedMethodIndex.intValue == idx,
            isDisabled = hasInsufficient
        )
    }
    return items
}
