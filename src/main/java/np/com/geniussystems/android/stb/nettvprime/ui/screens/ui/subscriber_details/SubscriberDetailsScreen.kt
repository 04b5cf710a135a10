/*
 * Renders the subscriber profile screen from two flows, detail and subscriptionInfo, on a
 * Hilt-provided SubscriberViewModel. A header row shows the name, email and wallet balance, and a
 * three-column grid below it shows subscription and device facts. The CinePlusViewModel passed in
 * receives a page-view event on entry and focus requests when the D-pad goes left or back, while
 * the system back key calls backPressed. SubscriberGridItem draws each grid cell, and the screen
 * recomposes whenever either collected state changes.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.subscriber_details

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.tv.material3.Border
import androidx.tv.material3.Card
import androidx.tv.material3.CardDefaults
import androidx.tv.material3.Text

import app.subscriber.SubscriberEmail
import app.subscriber.SubscriberName
import app.subscriber.SubscriberWalletInfo
import theme.appTypography
import theme.background
import theme.focusBorderColor
import theme.titleTextColor
import theme.valueTextColor

import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.CinePlusViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.SubscriberViewModel
import np.com.geniussystems.android.stb.nettvprime.utils.handleDPadKeyEvents
import np.com.geniussystems.android.stb.networkcall.data.model.wallet.WalletInfoWrapper
import np.com.geniussystems.android.stb.nettvprime.utils.shs
import np.com.geniussystems.android.stb.nettvprime.utils.sws

@Composable
fun SubscriberDetailsScreen(
    backPressed: () -> Unit,
    cinePlusViewModel: CinePlusViewModel,
) {
    val subscriberViewModel: SubscriberViewModel = hiltViewModel()
    // The collected values are read only through safe calls, so a null detail or subscription
    // falls back to empty text or leaves cells out instead of failing.
    val detailState = subscriberViewModel.detail.collectAsState()
    val subscriptionInfoState = subscriberViewModel.subscriptionInfo.collectAsState()

    BackHandler { backPressed.invoke() }

    // The Unit key runs this once per entry into composition, not on each recomposition, so one
    // page_view is logged per visit.
    LaunchedEffect(Unit) {
        cinePlusViewModel.logEvent("page_view", mapOf("page_name" to "MyProfile"))
    }

    // Left and back both return focus through cinePlusViewModel.requestFocus, so the user can
    // leave the screen with either key.
    val screenModifier = Modifier
        .background(background)
        .fillMaxSize()
        .handleDPadKeyEvents(
            onLeft = { cinePlusViewModel.requestFocus() },
            onBack = { cinePlusViewModel.requestFocus() }
        )

    val top = shs(42)
    val end = sws(24)
    // The focused scale of 1f and the 0 dp focused border leave the card looking the same when
    // focused, and the empty onClick makes selecting it do nothing.
    Card(
        modifier = screenModifier
            .padding(start = sws(24), top = top, end = end),
        colors = CardDefaults.colors(containerColor = background),
        border = CardDefaults.border(
            focusedBorder = Border(border = BorderStroke(0.dp, focusBorderColor))
        ),
        scale = CardDefaults.scale(focusedScale = 1f),
        onClick = {},
    ) {
        Column {
            Row(
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Bottom
            ) {
                Box(modifier = Modifier.weight(2f)) {
                    Row {
                        Column(verticalArrangement = Arrangement.Center) {
                            // Both name parts must be non-null to use them. For example, fname
                            // "Ram" with a null lname falls back to the username with an empty
                            // second part. The elvis defaults below are still needed because
                            // State.value cannot be smart-cast.
                            if (detailState.value?.details?.fname != null && detailState.value?.details?.lname != null) {
                                SubscriberName(
                                    detailState.value?.details?.fname ?: "",
                                    detailState.value?.details?.lname ?: ""
                                )
                            } else {
                                SubscriberName(detailState.value?.username ?: "", "")
                            }
                            Spacer(Modifier.height(shs(10)))

                            SubscriberEmail(detailState.value?.email ?: "")
                        }
                    }
                }

                // A null wallet, or any wrapper other than ValidWallet, gives a balance of 0.0,
                // which is still passed to formatNumber.
                val walletInfo = detailState.value?.walletInfo
                SubscriberWalletInfo(
                    subscriberViewModel.formatNumber(
                        (walletInfo as? WalletInfoWrapper.ValidWallet)?.wallet?.balance ?: 0.0
                    )
                )
            }
            // Takes 20% of the column's maximum height as the gap above the grid.
            Spacer(Modifier.fillMaxHeight(0.2f))

            LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                horizontalArrangement = Arrangement.End,
            ) {
                // Each subscription cell is emitted only when its field is non-null, so later
                // cells move up. For example, a missing remainingTime puts Expiry Date in the
                // second column.
                subscriptionInfoState.value?.name?.let { name ->
                    item {
                        SubscriberGridItem("Package", name)
                    }
                }
                subscriptionInfoState.value?.remainingTime?.let { time ->
                    item {
                        SubscriberGridItem("Remaining", subscriberViewModel.formatDays(time))
                    }
                }
                subscriptionInfoState.value?.expiryDate?.let { date ->
                    item {
                        SubscriberGridItem("Expiry Date", subscriberViewModel.formatDate(date))
                    }
                }

                item {
                    SubscriberGridItem("IP Address", subscriberViewModel.getLinkSpeed(LocalContext.current))
                }
                // This item is always emitted, but it draws nothing when getAppVersion returns
                // null, which leaves a blank cell.
                item {
                    subscriberViewModel.getAppVersion(LocalContext.current)?.let { appVersion ->
                        SubscriberGridItem("App Version", appVersion)
                    }
                }
                // These two items add empty cells at the end of the grid.
                item { }
                item { }
            }
        }
    }
}


/**
 * Draws one grid cell with the value above its smaller title. The bottom padding separates the
 * grid rows.
 */
@Composable
fun SubscriberGridItem(title: String, value: String) {
    Column(modifier = Modifier.padding(bottom = shs(30))) {
        Text(value, style = appTypography().valueStyle.copy(color = valueTextColor))
        Spacer(Modifier.height(shs(4)))
        Text(title, style = appTypography().titleStyle.copy(color = titleTextColor))
    }
}
