/*
 * Draws a TV side drawer as a column of focusable rows, one per nav item from AppViewModel, whose
 * width animates to the size of the current drawer mode. Navigation follows focus, not clicks:
 * when a row gains focus, onItemClick navigates to that row's route. Up and down keys move focus
 * through the per-item FocusRequesters, and the right key is handed to the view model. When a
 * row's unfocus callback fires, handleNavigation sends focus to the current screen's requester.
 * The drawer takes focus once when it is first composed, and again each time the view model's
 * shouldFocusNav flag turns true.
 */
package np.com.geniussystems.stb.account.ui.navigation

import android.annotation.SuppressLint

import androidx.activity.ComponentActivity
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState

import extensions.onDpadKeys
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import model.NavItem

import np.com.geniussystems.stb.account.ui.AppViewModel
import np.com.geniussystems.stb.account.ui.screen.purchase_history.PurchaseHistoryState
import np.com.geniussystems.stb.account.ui.screen.purchase_history.PurchaseHistoryViewModel

import theme.AppTvColors
import theme.appTypography
import np.com.geniussystems.android.stb.nettvprime.utils.shdp
import np.com.geniussystems.android.stb.nettvprime.utils.swdp

@SuppressLint("FrequentlyChangingValue")
@Composable
fun TVNavigationDrawer(
    navController: NavHostController
) {
    val context = LocalContext.current
    // The drawer must be hosted in a ComponentActivity, or this cast throws; the activity is the
    // owner passed to hiltViewModel for PurchaseHistoryViewModel below.
    val activity = context as ComponentActivity

    // --- 1. VIEWMODEL SETUP ---
    // Initialize the AppViewModel to manage the state of the drawer (width, expansion, etc.)
    val appViewModel: AppViewModel = hiltViewModel()
    val navItems = appViewModel.navItems // The list of navigation items
    val focusRequesters = appViewModel.drawerItemFocusRequesters // FocusRequesters for each navigation item

    // PurchaseHistoryViewModel scoped to the activity; its state decides whether the purchase history screen may take focus
    val viewModel: PurchaseHistoryViewModel = hiltViewModel(activity)

    // Get current navigation destination to highlight the correct item
    val currentRoute = navController.currentBackStackEntryAsState().value?.destination?.route
    // indexOfFirst returns -1 when the route is null or belongs to no drawer item, so a screen
    // outside the drawer falls back to index 0 on the next line.
    val targetIndex = navItems.indexOfFirst { it.route == currentRoute }
    val initialFocusIndex = if (targetIndex > -1) targetIndex else 0

    // --- 2. STATE MANAGEMENT ---
    // Track which item index should receive focus requests
    val focusIndex = remember { mutableIntStateOf(0) }

    // Drawer mode: whether the drawer is open or closed
    val drawerMode by appViewModel.drawerMode.collectAsState()

    // Animated Width: Smoothly animates the width change when drawer opens/closes
    val targetDrawerWidth = drawerMode.width.swdp
    // The target width comes from the mode collected above, so each mode change restarts this
    // animation toward the new width using the view model's spec.
    val animatedDrawerWidth by animateDpAsState(
        targetValue = targetDrawerWidth,
        animationSpec = appViewModel.drawerAnimationSpec,
        label = ""
    )

    // --- 3. FOCUS & SIDE EFFECTS ---

    // Force focus to the first item when the drawer content is composed
    ObserveOnUnit(focusRequesters)

    val scope = appViewModel.viewModelScope

    // Sync focus index with the currently navigated route
    focusIndex.intValue = initialFocusIndex

    // Observe programmatic focus requests
    // and assign focus to the correct FocusRequester instance.
    ObserveOnNavbarFocused(appViewModel, focusRequesters, focusIndex.intValue)

    // --- 4. UI LAYOUT ---
    Column(
        modifier = Modifier
            .width(animatedDrawerWidth)
            .fillMaxHeight()
            .padding(horizontal = 16.swdp, vertical = 16.shdp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Top spacer
        Spacer(modifier = Modifier.size(80.shdp))

        // Iterate and draw each Navigation Item
        navItems.forEachIndexed { index, item ->
            NavigationDrawerItem(
                navItem = item,
                drawerMode = drawerMode,
                selected = currentRoute == item.route,
                onFocused = {
                    // Action: Item received focus
                    onItemClick(currentRoute, appViewModel, navController, item, index, focusIndex)
                },
                onUnfocused = { handleNavigation(appViewModel, currentRoute, viewModel) }, // Action: hand focus to the current screen

                focusRequester = focusRequesters[index], // Bind the specific FocusRequester
                navController = navController,

                onKeyEventUpDown = { keyEvent ->
                    handleKeyEventUpDown(index, navItems, focusRequesters, appViewModel, keyEvent)
                }
            )
            // VerticalSpacer between items
            Spacer(modifier = Modifier.height(8.shdp))
        }
    }
}

// --- HELPER FUNCTIONS ---

private fun handleNavigation(
    appViewModel: AppViewModel,
    currentRoute: String?,
    viewModel: PurchaseHistoryViewModel
) {
    // The view model is told about the unfocus before focus moves, whatever the route.
    appViewModel.onDrawerItemUnfocused()
    // A route missing from these branches, including null, matches nothing, so focus is not moved
    // anywhere.
    when (currentRoute) {
        "my_stb" -> {
            appViewModel.myStbFocusRequester.requestFocus()
        }
        "my_info" -> appViewModel.myInfoFocusRequester.requestFocus()
        "packages" -> appViewModel.packagesFocusRequester.requestFocus()
        "purchase_history" -> if (viewModel.purchaseScreenState.value == PurchaseHistoryState.Loading) Unit else appViewModel.purchaseHistoryFocusRequester.requestFocus()
    }
}

/**
 * Turns a D-pad key from a row at position index into a focus move, bounded by the list ends.
 */
private fun handleKeyEventUpDown(
    index: Int,
    navItems: List<NavItem>,
    focusRequesters: List<FocusRequester>,
    appViewModel: AppViewModel,
    keyEvent: Key
) {
    // Key.DirectionLeft is passed in by the row but matches no branch, so left does nothing here.
    when {
        keyEvent == Key.DirectionDown -> {
            // On the last item Down does nothing; with three items, index 2 fails 2 < 2 and focus
            // stays put.
            if (index < navItems.size - 1) focusRequesters[index + 1].requestFocus()
        }
        keyEvent == Key.DirectionUp -> {
            // Likewise Up on the first item does nothing.
            if (index > 0) focusRequesters[index - 1].requestFocus()
        }
        keyEvent == Key.DirectionCenter -> {
            // Center asks for focus on the row that already holds it.
            focusRequesters[index].requestFocus()
        }
        keyEvent == Key.DirectionRight -> {
            // Launched in the view model's scope rather than a composition scope, so the call is
            // not cancelled when this composable leaves the tree.
            appViewModel.viewModelScope.launch {
                appViewModel.onDrawerRightKey()
            }
        }
    }
}

/**
 * Called from a row's focus handler, so it runs on each focus gain, not only on a confirm press.
 */
fun onItemClick(
    currentRoute: String?,
    appViewModel: AppViewModel,
    navController: NavHostController,
    item: NavItem,
    index: Int,
    focusIndex: MutableIntState
) {
    // No navigation happens until the back stack has a current entry with a route.
    if (currentRoute != null) {
        appViewModel.onDrawerNavigate()
        // One entry per section over the start: the current route isn't pushed again, and the
        // section left is popped, so Back doesn't step through every item focused.
        navController.navigate(item.route) {
            // popUpTo keeps the start destination; for example, a stack of start then packages
            // becomes start then my_info when my_info gains focus.
            popUpTo(navController.graph.findStartDestination().id)
            launchSingleTop = true
        }
        // Records which row should get focus when the drawer is next asked for focus.
        focusIndex.intValue = index
    }
}

/**
 * One drawer row with an icon and a label that shows only while the drawer is open; a selected row
 * is red, and a selected row that also has focus turns TextSecondaryDark.
 */
@Composable
fun NavigationDrawerItem(
    navItem: NavItem,
    drawerMode: DrawerMode = DrawerMode.CLOSED,
    selected: Boolean,
    onFocused: () -> Unit,
    onUnfocused: () -> Unit,
    focusRequester: FocusRequester,
    navController: NavHostController,
    onKeyEventUpDown: (Key) -> Unit
) {
    // This flag becomes true on focus gain and false only in the onUnFocus callback, so it feeds
    // the focused-and-selected background colour.
    var isFocused = remember { mutableStateOf(false) }
    val isLabelVisible = remember { mutableStateOf(false) }
    val interactionSource = remember { MutableInteractionSource() }

    // Keyed on drawerMode, so each mode change cancels a pending delay; if the drawer closes
    // within 200 ms of opening, the label never appears.
    LaunchedEffect(drawerMode) {
        if (drawerMode != DrawerMode.OPEN) {
            isLabelVisible.value = false
        } else {
            // Show the label shortly after the drawer opens
            delay(200)
            isLabelVisible.value = true
        }
    }

    // onFocusChanged sits before focusable in the chain so that it sees this row's own focus
    // state, and background comes before padding so the highlight also covers the padded area.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .onFocusChanged { focusState ->
                if (focusState.isFocused) {
                    isFocused.value = true
                    // Gaining focus triggers navigation through onItemClick.
                    onFocused()
                }
            }
            .focusRequester(focusRequester = focusRequester)
            .focusable(interactionSource = interactionSource)
            .onDpadKeys(
                onLeft = {
                    onKeyEventUpDown(Key.DirectionLeft)
                },
                onUnFocus = {
                    isFocused.value = false
                    onUnfocused()
                },
                onUp = {
                    onKeyEventUpDown(Key.DirectionUp)
                },
                onDown = {
                    onKeyEventUpDown(Key.DirectionDown)
                },
                onRight = {
                    onKeyEventUpDown(Key.DirectionRight)
                }
            )
            .background(
                color = if (selected && isFocused.value) AppTvColors.TextSecondaryDark
                else if (selected) AppTvColors.PrimaryRed else Color.Transparent,
                shape = RoundedCornerShape(16),
            )
            .padding(horizontal = 12.swdp, vertical = 12.shdp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon is always drawn, so a closed drawer still shows one icon per item; the title
        // doubles as its accessibility description.
        Icon(
            imageVector = ImageVector.vectorResource(navItem.icon),
            contentDescription = navItem.title,
            modifier = Modifier.size(20.shdp),
            tint = if (selected) Color.White else Color.LightGray
        )

        // The spacer and text are only composed once the delayed flag is set, so a closed drawer
        // lays out icons alone.
        if (isLabelVisible.value) {
            Spacer(modifier = Modifier.width(8.swdp))
            Text(
                text = navItem.title,
                color = if (selected) Color.White else Color.LightGray,
                style = appTypography().navLabelStyle.copy(
                    fontWeight = FontWeight.Medium,
                    letterSpacing = 0.0.sp
                )
            )
        }
    }
}

/**
 * Moves focus into the drawer each time the view model's shouldFocusNav flag becomes true.
 */
@Composable
private fun ObserveOnNavbarFocused(
    appViewModel: AppViewModel,
    drawerItemFocusRequester: List<FocusRequester>,
    focusIndex: Int
) {
    val shouldFocusNav by appViewModel.shouldFocusNav.collectAsState()

    // The effect restarts only when the flag changes value, so it reacts to a false-to-true
    // change; focusIndex is read as it stood at that moment.
    LaunchedEffect(shouldFocusNav) {
        if (shouldFocusNav) {
            // With no requesters the flag is left true.
            if (drawerItemFocusRequester.isNotEmpty()) {
                // Negative indices fall back to the first row.
                val index = if (focusIndex > -1) focusIndex else 0
                // Because focus drives navigation, this request can also navigate to that row's
                // route.
                drawerItemFocusRequester[index].requestFocus()
                // Reset the trigger
                appViewModel.shouldFocusNav.value = false
            }
        }
    }
}

/**
 * Gives the first row focus once, when the drawer enters composition.
 */
@Composable
private fun ObserveOnUnit(drawerItemFocusRequester: List<FocusRequester>) {
    // Keyed on Unit, so recomposition never re-runs it; it runs again only if the drawer leaves
    // composition and returns.
    LaunchedEffect(Unit) {
        // firstOrNull does nothing for an empty list; otherwise the first row's focus gain also
        // navigates to its route once a back stack entry exists.
        drawerItemFocusRequester.firstOrNull()?.requestFocus()
    }
}
