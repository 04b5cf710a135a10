/*
 * Shows the set-top-box package catalogue as a vertical list of titled horizontal rows, one per
 * package category. It draws on two view models: an activity-scoped AppViewModel and a
 * screen-scoped PackagesViewModel. AppViewModel holds the raw package list, errors, focus and
 * drawer flags and back navigation. PackagesViewModel holds the grouped rows, the per-item focus
 * requesters, the selected row and item, and the UI state. When the raw list changes it is
 * grouped, handed to PackagesViewModel, and focus returns to the remembered item. Errors tagged
 * "packages" switch the screen to an error view whose Retry action reloads the list.
 */
package np.com.geniussystems.stb.account.ui.screen.stb_packages

import android.view.KeyEvent
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavController
import androidx.tv.material3.Text
import components.PackageRow
import kotlinx.coroutines.launch
import np.com.geniussystems.stb.account.model.ErrorAction
import np.com.geniussystems.android.stb.nettvprime.data.model.errorMessage.ErrorMessage
import np.com.geniussystems.stb.account.model.PackageItem
import np.com.geniussystems.stb.account.model.PackageType
import np.com.geniussystems.stb.account.ui.AppViewModel
import np.com.geniussystems.stb.account.ui.navigation.DrawerMode
import np.com.geniussystems.stb.account.ui.screen.purchase_history.component.NavErrorScreen
import np.com.geniussystems.stb.account.ui.screen.stb_packages.viewmodel.PackagesViewModel
import theme.appFontFamily
import theme.appTypography
import np.com.geniussystems.android.stb.nettvprime.utils.shs
import np.com.geniussystems.android.stb.nettvprime.utils.sws

/**
 * Entry composable for the packages screen. Arrow keys on an item go to
 * PackagesViewModel.handleKeyEventDown, which is given one callback for selection moves and
 * another that opens the purchase route.
 */
@Composable
fun PackagesGrid(
    modifier: Modifier = Modifier,
    navController: NavController
) {
    val con = LocalContext.current
    // The hosting context must be a ComponentActivity; the cast throws otherwise.
    val activity = con as ComponentActivity
    // Scoped to the activity, so this screen gets the same AppViewModel instance as any other
    // caller that passes the activity as owner.
    val ac = hiltViewModel<AppViewModel>(viewModelStoreOwner = activity)
    // Throws IllegalStateException with this message when composed without a ViewModelStoreOwner.
    val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
        "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
    }
    // Scoped to the nearest owner rather than the activity, so the selection and focus requesters
    // live only as long as that owner.
    val p =
        hiltViewModel<PackagesViewModel>(viewModelStoreOwner = viewModelStoreOwner)

    val packageList by ac.packageList.collectAsState()
    val packages by p.packages.collectAsState()
    val uiState by p.state.collectAsState()
    val focusRequesterList = p.focusRequesters.collectAsState().value
    // These are plain local vars, not state. The key callback below assigns them, and the column's
    // key handler captures them, so it sees a new selection before the next recomposition.
    var selectedRow = p.selectedRow.collectAsState().value
    var selectedItem = p.selectedItem.collectAsState().value
    val paymentEnabled = ac.isPaymentEnabled.collectAsState().value
    // Guards against opening the purchase screen twice from repeated key presses; it is cleared
    // when the route returns to "packages".
    val isNavigating = remember { mutableStateOf(false) }
    rememberLazyListState()

    val errorMessage by ac.errorMessage.collectAsState()
    // System back always delegates to AppViewModel's navigation.
    BackHandler { ac.navigateBack() }

    // Reruns on every error change: it syncs the content-focused flag with the current selection,
    // then maps package errors to the Error state.
    LaunchedEffect(errorMessage) {
        // Elvis binds tighter than !=, so this reads (selectedRow ?: selectedItem) != null: content
        // counts as focused if either a row or an item is selected.
        if (selectedRow ?: selectedItem != null) {
            ac.setContentFocused()
        } else {
            ac.clearContentFocused()
        }
        // The null-safe equals yields false when there is no error or its origin is null, so only
        // errors tagged "packages" reach this screen.
        if (ac.errorMessage.value?.from.equals("packages")) {
            p.updateState(
                PackagesUiState.Error(
                    ac.errorMessage.value
                        ?: ErrorMessage(
                            1417,
                            "Something went wrong. Please try again later",
                            "packages"
                        )
                )
            )
        }
    }

    // Reset navigation state when returning to this screen
    LaunchedEffect(navController) {
        // Collects the current route; whenever it is "packages", the navigation guard is cleared
        // so a purchase can be started again after coming back.
        snapshotFlow { navController.currentBackStackEntry?.destination?.route }
            .collect { currentRoute ->
                // If we're back on the packages screen, reset the navigation state
                if (currentRoute == "packages") {
                    isNavigating.value = false
                }
            }
    }

    // Grouping by type != "value_added" gives at most two groups. Sorting by descending key puts
    // true (Primary) before false. Types "basic", "value_added", "value_added" yield a Primary row
    // with one item, then a Value Added row with two. An empty list yields no rows; a null list
    // does nothing.
    LaunchedEffect(packageList) {
        val packs = packageList
            ?.groupBy { it.type != "value_added" }
            ?.toList()
            ?.sortedByDescending { it.first }
            ?.map { (isPrimary, items) ->
                PackageType(
                    when (isPrimary) {
                        true -> "Primary Package"
                        false -> "Value Added Package"
                    },
                    items.map {
                        PackageItem(it.id, it.image, it.name)
                    }
                )
            }

        if (packs != null) {
            p.setPackages(packs)

            // A missing selection falls back to row 0, item 0. The check below skips focusing
            // when, for example, row 1, item 3 was selected but the new list has fewer rows or
            // items.
            val rowIndex = p.selectedRow.value ?: 0
            val itemIndex = p.selectedItem.value ?: 0

            // Add bounds checking before accessing focus requesters
            if (rowIndex >= 0 && rowIndex < p.packages.value.size &&
                itemIndex >= 0 && itemIndex < p.packages.value[rowIndex].packages.size
            ) {
                ac.setContentFocused()
                // The row may not be composed yet (its requester unattached): it takes focus once composed.
                runCatching { p.focusRequesters.value[rowIndex][itemIndex].requestFocus() }
            }
        }
    }

    // Only the Done and Error states render anything here.
    when (val state = uiState) {
        is PackagesUiState.Done -> {
            LazyColumn(
                modifier = modifier
                    .fillMaxSize()
                    .onKeyEvent { event ->
                        if (event.nativeKeyEvent.action == KeyEvent.ACTION_DOWN) {
                            // Back or left with no selected item leaves the screen and consumes
                            // the key. Otherwise the key passes on so focus can move normally.
                            if ((event.nativeKeyEvent.keyCode == KeyEvent.KEYCODE_BACK
                                        || event.nativeKeyEvent.keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                                        || event.nativeKeyEvent.keyCode == KeyEvent.KEYCODE_SYSTEM_NAVIGATION_LEFT)
                                && dismissIfNoFocus(selectedItem, ac)
                            ) {
                                return@onKeyEvent true
                            }
                        }
                        false
                    },
                contentPadding = PaddingValues(
                    top = shs(96),
                    bottom = shs(32)
                ),
                verticalArrangement = Arrangement.spacedBy(shs(24))
            ) {
                // The category index doubles as the row index into focusRequesterList, which needs
                // one entry per category and one per package in it.
                itemsIndexed(state.packageTypes) { index, category ->
                    Text(
                        text = category.title,
                        modifier = Modifier.padding(
                            start = sws(4),
                            bottom = shs(12)
                        ),
                        color = Color.White,
                        style = appTypography().title.copy(fontFamily = appFontFamily())
                    )
                    LazyRow(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(sws(16))
                    ) {
                        if (category.packages.isNotEmpty()) {
                            itemsIndexed(category.packages) { itemIndex, item ->
                                // Opened with the drawer closed, the chosen package (at first the first one) takes focus once laid out.
                                if (index == (selectedRow ?: 0) && itemIndex == (selectedItem ?: 0)) LaunchedEffect(Unit) { if (ac.drawerMode.value == DrawerMode.CLOSED) focusRequesterList[index][itemIndex].requestFocus() }
                                PackageRow(
                                    item = item,
                                    modifier = Modifier
                                        .focusRequester(focusRequesterList[index][itemIndex])
                                        .onKeyEvent { event ->
                                            if (event.nativeKeyEvent.action == KeyEvent.ACTION_DOWN) {
                                                // The result of handleKeyEventDown becomes this
                                                // handler's return value, deciding whether the key
                                                // is consumed.
                                                p.handleKeyEventDown(
                                                    event.nativeKeyEvent,
                                                    index,
                                                    itemIndex,
                                                    { row, col ->
                                                        p.setSelectedRow(row)
                                                        // The column is clamped to the last index of the row
                                                        // whose item got the key: with 3 packages there, a
                                                        // column of 4 becomes 2.
                                                        p.setSelectedItem(
                                                            col.coerceAtMost(category.packages.size - 1)
                                                        )
                                                        // Keeps the captured locals in step with the view
                                                        // model, so the column's Back or left check sees the
                                                        // new selection at once.
                                                        selectedRow = row
                                                        selectedItem =
                                                            col.coerceAtMost(category.packages.size - 1)
                                                    }
                                                ) {
                                                    // Navigation needs payment to be enabled and no
                                                    // navigation already in progress; the flag is set
                                                    // before navigate so a second press is ignored.
                                                    if (paymentEnabled && !isNavigating.value) {
                                                        // Set navigating flag to true before navigation
                                                        isNavigating.value = true

                                                        navController.navigate("package_buy/${item.id}") {
                                                            // Keeps a second copy of the same purchase
                                                            // destination off the top of the back stack.
                                                            launchSingleTop = true
                                                        }
                                                    }
                                                }
                                            } else {
                                                // Key-up events are never consumed.
                                                false
                                            }
                                        }
                                )
                            }
                        }
                    }
                }
                // With no categories, a single full-size empty box is the column's only item.
                if (state.packageTypes.isEmpty()) {
                    item {
                        Box(modifier = Modifier.fillMaxSize())
                    }
                }
            }
        }

        is PackagesUiState.Error -> {
            // Focusable, so the error view can hold focus and receive keys.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .focusable(),
                contentAlignment = Alignment.Center
            ) {
                NavErrorScreen(
                    errorMessage = state.errorMessage,
                    retrying = state.retrying,
                    modifier = modifier.onKeyEvent { event ->
                        if (event.nativeKeyEvent.action == KeyEvent.ACTION_DOWN) {
                            if (event.nativeKeyEvent.keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                                || event.nativeKeyEvent.keyCode == KeyEvent.KEYCODE_SYSTEM_NAVIGATION_LEFT
                                || event.nativeKeyEvent.keyCode == KeyEvent.KEYCODE_BACK
                            ) {
                                // Left, system left and Back all leave the screen from the error
                                // view.
                                ac.navigateBack()
                                return@onKeyEvent true
                            }
                        }
                        // Every other key, including key-up, is consumed, so no key escapes the
                        // error view.
                        true
                    },
                    actions = *listOf(
                        ErrorAction("Retry") {
                            // Launched in AppViewModel's scope, so the reload outlives this
                            // composable. First it shows the same error with retrying set, then it
                            // clears the error, which reruns the error effect above, and then it
                            // reloads.
                            ac.viewModelScope.launch {
                                p.updateState(PackagesUiState.Error(state.errorMessage, true))
                                ac.clearError()
                                ac.loadPackages()
                            }
                        }
                    ).toTypedArray(),
                )
            }
        }
    }
}

/**
 * Dismiss the screen if no focus is present.
 * @return true if dismissed, false otherwise
 */
private fun dismissIfNoFocus(selectedItem: Int?, ac: AppViewModel): Boolean {
    // A null or -1 selection counts as no focused item.
    if (selectedItem == null || selectedItem == -1) {
        ac.navigateBack()
        return true
    }
    return false
}
