/*
 * Builds the purchase-history screen for a TV app with Compose. PurchaseHistoryScreen reads its
 * state from two view models scoped to the activity. On entry it shows a loading state, then
 * either fetches the first page of history or reuses the list AppViewModel already holds.
 * loadPurchaseHistory turns raw purchased packages into display rows with formatted expiry dates.
 * The screen state selects a shimmer list, the purchase list or an error screen, and further pages
 * load as the list scrolls past its last purchase. Pressing DPAD-left navigates back in every
 * state.
 */
package np.com.geniussystems.stb.account.ui.screen.purchase_history

import android.view.KeyEvent

import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import androidx.tv.material3.Text

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import np.com.geniussystems.android.stb.networkcall.data.model.package_list.PurchasedPackage
import np.com.geniussystems.stb.account.model.ErrorAction
import np.com.geniussystems.android.stb.nettvprime.data.model.errorMessage.ErrorMessage
import np.com.geniussystems.stb.account.model.PurchaseInfo
import np.com.geniussystems.stb.account.ui.AppViewModel
import np.com.geniussystems.stb.account.ui.screen.purchase_history.component.LoadMoreErrorItem
import np.com.geniussystems.stb.account.ui.screen.purchase_history.component.LoadMoreItem
import np.com.geniussystems.stb.account.ui.screen.purchase_history.component.NavErrorScreen
import np.com.geniussystems.stb.account.ui.screen.purchase_history.component.PurchaseItem
import np.com.geniussystems.stb.account.ui.screen.purchase_history.component.PurchaseItemShimmer

import theme.TextPrimary
import theme.typography
import androidx.compose.ui.unit.dp

/**
 * Both view models are requested with the activity as owner, so this screen shares their instances
 * and their state with any other screen in the same activity, and that state outlives this screen.
 */
@Composable
fun PurchaseHistoryScreen(
    navController: NavController,
    modifier: Modifier = Modifier
) {
    val activity = LocalContext.current as ComponentActivity

    val appViewModel: AppViewModel = hiltViewModel(activity)

    val historyViewModel: PurchaseHistoryViewModel = hiltViewModel(activity)

    val purchasedPackages = historyViewModel.purchasedPackages.collectAsState()

    // Read once per composition as a plain list. The Success branch indexes it by item position,
    // so it needs at least as many requesters as there are purchases, or indexing throws.
    val focusRequesters = historyViewModel.focusRequesters.collectAsState().value

    val myStbLazyListState = rememberLazyListState()
    val purchaseScreenState = historyViewModel.purchaseScreenState.collectAsState()
    val isError = historyViewModel.isError.collectAsState()
    val isFocused = historyViewModel.isFocused.collectAsState()
    val errorMessage = historyViewModel.errorMessage.collectAsState()
    val loadBillingHistory = appViewModel.loadBillingHistory.collectAsState()

    val history = historyViewModel.purchases.collectAsState()
    val historyNextUrl = appViewModel.nextUrl.collectAsState()

    // Keyed on Unit, so this runs once each time the screen enters composition. Setting Loading
    // first makes the shimmer list show while the fetch or the reuse below is in progress.
    LaunchedEffect(Unit) {
        historyViewModel.updateScreenState(PurchaseHistoryState.Loading)

        // When the flag is set, the first page comes from the network. Otherwise the list
        // AppViewModel already holds is handed on.
        if (appViewModel.loadBillingHistory.value) {

            appViewModel.getPurchaseHistory(
                onSuccess = { list ->
                    historyViewModel.nestedData(list)
                    historyViewModel.viewModelScope.launch {
                        // After onPurchaseHistoryLoaded the flag is read again rather than taken
                        // from the check above. An empty page converts the packages only when that
                        // fresh read is false.
                        delay(500)
                        appViewModel.onPurchaseHistoryLoaded()
                        if (list.isEmpty() && !appViewModel.loadBillingHistory.value) {
                            loadPurchaseHistory(purchasedPackages, historyViewModel)
                        }
                    }
                },
                onFailure = { message ->
                    // Only show the error screen when nothing has been loaded yet
                    if (historyViewModel.purchases.value.isEmpty()) {
                        // The flag and the message are set before the state changes because the
                        // Error branch draws NavErrorScreen only while isError is true.
                        historyViewModel.updateIsError(true)
                        historyViewModel.updateErrorMessage(message)
                        historyViewModel.viewModelScope.launch {
                            historyViewModel.updateScreenState(PurchaseHistoryState.Error)
                        }
                    }
                }
            )

        } else {
            historyViewModel.nestedData(appViewModel.purchaseList.value)
        }

        // Load the next page once the list is scrolled past its last purchase
        snapshotFlow { myStbLazyListState.layoutInfo.visibleItemsInfo.lastOrNull()?.index }.collect { lastVisibleItemIndex ->
            if (lastVisibleItemIndex == history.value.size && historyNextUrl.value != null) {
                // Requests the page at nextUrl. A failure is ignored and the current rows stay. A
                // later change of the visible index can try again.
                appViewModel.getPurchaseHistory(
                    appViewModel.nextUrl.value,
                    onSuccess = { it ->
                        historyViewModel.viewModelScope.launch {
                            historyViewModel.addMoreData(it)
                        }
                    }, onFailure = { error ->
                    })
            }
        }

    }

    // Runs again each time the purchased-package list changes. It converts the packages when the
    // cached path is in use or when packages have arrived.
    LaunchedEffect(purchasedPackages.value) {
        if (!appViewModel.loadBillingHistory.value || purchasedPackages.value.isNotEmpty()) {

            loadPurchaseHistory(purchasedPackages, historyViewModel)

        }
    }

    BackHandler {
        appViewModel.navigateBack()
    }

    when (val purchaseState = purchaseScreenState.value) {
        is PurchaseHistoryState.Success -> {
            LazyColumn(
                modifier = modifier.fillMaxSize().onKeyEvent {
                    if (it.nativeKeyEvent.action == KeyEvent.ACTION_DOWN) {
                        when (it.nativeKeyEvent.keyCode) {
                            KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_SYSTEM_NAVIGATION_LEFT -> {
                                appViewModel.navigateBack()
                                true
                            }
                            else -> false
                        }
                    } else false
                },
                state = myStbLazyListState,
                contentPadding = PaddingValues(top = 96.dp, bottom = 24.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // While the flag is true, an extra row sits above the purchases, which shifts the
                // index check in the scroll collector.
                if (loadBillingHistory.value) {
                    item {
                        LoadMoreErrorItem()
                    }
                }

                // The row index doubles as the index into focusRequesters, so each purchase row
                // can be focused from code.
                itemsIndexed(purchaseState.purchaseHistory) { index, purchaseInfo ->
                    PurchaseItem(
                        purchaseInfo,
                        Modifier.focusRequester(focusRequesters[index])
                    )
                }

                if (historyNextUrl.value != null) {
                    item {
                        LoadMoreItem()
                    }
                }

                // Uses NotFound with its default empty text when the loaded history has no rows.
                if (purchaseState.purchaseHistory.isEmpty()) {
                    item {
                        NotFound()
                    }
                }

            }
        }

        is PurchaseHistoryState.Loading -> {
            LazyColumn(
                modifier = modifier.fillMaxSize().focusable().onKeyEvent {
                    if (it.nativeKeyEvent.action == KeyEvent.ACTION_DOWN) {
                        when (it.nativeKeyEvent.keyCode) {
                            KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_SYSTEM_NAVIGATION_LEFT -> {
                                appViewModel.navigateBack()
                                true
                            }
                            else -> true
                        }
                    } else true
                },
                contentPadding = PaddingValues(top = 96.dp, bottom = 16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // Ten placeholder rows are shown whatever the real number of purchases turns out
                // to be.
                items(10) {
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.Center
                    ) {
                        PurchaseItemShimmer()
                    }
                }
            }
        }

        PurchaseHistoryState.Error -> {
            Box(
                modifier = Modifier.fillMaxSize().focusable()
            ) {
                // When errorMessage is null, a fixed fallback message tagged with purchase_history
                // is shown instead.
                if (isError.value) {
                    NavErrorScreen(
                        errorMessage = errorMessage.value ?: ErrorMessage(
                            errorCode = 1417,
                            errorMessage = "Something went wrong. Please try again later",
                            from = "purchase_history"
                        ),
                        isFocused = isFocused.value,
                        modifier = modifier.onKeyEvent {
                            // Every key is consumed here, so focus stays on the error screen. Only
                            // DPAD-left acts, by navigating back.
                            if (it.nativeKeyEvent.action == KeyEvent.ACTION_DOWN) {
                                when (it.nativeKeyEvent.keyCode) {
                                    KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_SYSTEM_NAVIGATION_LEFT -> {
                                        appViewModel.navigateBack()
                                        true
                                    }
                                    else -> true
                                }
                            } else true
                        },
                        actions = *listOf(ErrorAction(label = "Retry", {
                            // Retry refetches the first page with the retrying flag raised. On
                            // success it clears the error flag and passes the list on, but this
                            // callback does not change the screen state itself.
                            appViewModel.viewModelScope.launch {
                                historyViewModel.updateRetrying(true)
                                appViewModel.getPurchaseHistory(
                                    onSuccess = { list ->
                                        historyViewModel.updateRetrying(false)
                                        historyViewModel.updateIsError(false)
                                        historyViewModel.nestedData(list)
                                    },
                                    onFailure = { message ->
                                        historyViewModel.updateIsError(true)
                                        historyViewModel.updateRetrying(false)
                                        historyViewModel.updateErrorMessage(message)
                                        historyViewModel.viewModelScope.launch {
                                            historyViewModel.updateScreenState(PurchaseHistoryState.Error)
                                        }
                                    }
                                )
                            }
                        })).toTypedArray()
                    )
                }
            }
        }
    }

}

/**
 * Shows a centred "No … found." message in a box sized to 70% of the screen height. The box is
 * focusable, so DPAD focus has somewhere to land in an empty list.
 */
@Composable
fun NotFound(
    text : String = "",
    modifier : Modifier = Modifier
){
    // Converts the pixel height to dp and takes 70% of it. A 1080 px screen at density 2.0 gives
    // 540 dp, which becomes a 378 dp box.
    val screenHeight = (LocalContext.current.resources.displayMetrics.heightPixels / LocalContext.current.resources.displayMetrics.density * 0.7).toInt().dp

    val notFoundTextFR = remember { FocusRequester() }

    val notFoundInteraction = remember { MutableInteractionSource() }
    val isFocused by notFoundInteraction.collectIsFocusedAsState()

    Box(
        modifier = modifier.fillMaxWidth().height(screenHeight)
            .focusRequester(notFoundTextFR)
            .focusable(interactionSource = notFoundInteraction)
        ,
        contentAlignment = Alignment.Center){
        Text(
            text = "No $text found.".trim().replaceFirstChar { it.uppercaseChar() },
            color = TextPrimary,
            style = typography.h4.copy(
                letterSpacing = 0.0.sp
            )
        )
    }
}

/**
 * Maps every purchased package to a PurchaseInfo display row and passes the whole list to
 * addPurchaseHistory in one call.
 */
suspend fun loadPurchaseHistory(
    purchasedPackages: State<List<PurchasedPackage>>,
    historyViewModel: PurchaseHistoryViewModel
) {
    val purchaseList = purchasedPackages.value.map { purchasedPackage ->

        val simpleDateFormat =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val outputDateFormat =
            SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.getDefault())

        // Takes the expiry date of the first order detail. If there is none, toString yields
        // "null", parsing throws, and the catch turns it into "-".
        val createdDate = purchasedPackage.subscriberOrderDetail?.firstOrNull()?.expiryDate.toString()

        val dateValue = try {
            val date = simpleDateFormat.parse(createdDate)
            if (date != null) {
                val calendar = Calendar.getInstance()
                calendar.time = date
                val hour = calendar.get(Calendar.HOUR_OF_DAY)
                val minute = calendar.get(Calendar.MINUTE)
                val second = calendar.get(Calendar.SECOND)
                // A time of exactly 00:00:00 is shown as the date only. Any other time is followed
                // by a 12-hour clock, so 14:30:00 appears as 02:30 PM. Calendar and the parser
                // both use the default time zone, so these fields match the parsed wall time.
                val isMiddleNight =
                    hour == 0 && minute == 0 && second == 0
                if(isMiddleNight)
                    SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(date)
                else
                    outputDateFormat.format(date)
            } else "-"
        } catch (e: Exception) {
            "-"
        }

        PurchaseInfo(
            stb = purchasedPackage.serial ?: "",
            packageName = purchasedPackage.name ?: "",
            amount = purchasedPackage.amount.toString(),
            transaction = purchasedPackage.paymentMethod ?: "",
            expiryDate = dateValue,
            status = if (purchasedPackage.status.equals("N/A")) "-" else purchasedPackage.status ?: "-",
        )
    }

    // The list is handed over only after every package has been mapped, and it is empty when there
    // are no packages.
    historyViewModel.addPurchaseHistory(purchaseList)
}
