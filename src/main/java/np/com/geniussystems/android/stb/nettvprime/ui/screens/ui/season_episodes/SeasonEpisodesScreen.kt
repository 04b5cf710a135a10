/*
 * Builds a TV screen with the seasons of the detail held in DetailScreenViewModel in a column on
 * the left and the episodes of the selected season on the right. The selected season and episode
 * indices live in the view model's state flows: focus changes write them, and recomposition reads
 * them back. Each season row and episode card gets a FocusRequester from lists that are rebuilt
 * when the counts change. Up and Down on the season column move focus to the next season, reset
 * the episode selection to the first card, and slide the episode pane toward the new season.
 * Errors from CinePlusViewModel show a toast, or for code 402 a subscription dialog that routes to
 * the package purchase screen.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.season_episodes

import android.widget.Toast
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.viewModelScope
import androidx.tv.material3.Text
import kotlinx.coroutines.launch
import common.Logger
import np.com.geniussystems.android.stb.nettvprime.R
import np.com.geniussystems.android.stb.nettvprime.data.model.screen.Screen
import np.com.geniussystems.android.stb.nettvprime.ui.components.ConfirmationDialog
import np.com.geniussystems.android.stb.nettvprime.ui.components.PositionFocusedItemInLazyLayout
import np.com.geniussystems.android.stb.nettvprime.ui.components.SeparatedRow
import np.com.geniussystems.android.stb.nettvprime.ui.screens.components.home.FeaturedContentLogo
import np.com.geniussystems.android.stb.nettvprime.ui.screens.components.home.FeaturedReviewRatingBoard
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.CinePlusViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DetailScreenViewModel
import np.com.geniussystems.android.stb.nettvprime.utils.CustomToast
import np.com.geniussystems.android.stb.nettvprime.utils.handleDPadKeyEvents
import theme.AppBackground
import theme.appTypography
import np.com.geniussystems.android.stb.nettvprime.utils.shs
import np.com.geniussystems.android.stb.nettvprime.utils.sws

/**
 * Screen entry point. onBackPressed handles Back and Left keys, and its Boolean result is not used
 * here. route moves to another Screen. categoryName is only passed through to
 * SeasonEpisodesContent.
 */
@Composable
fun SeasonEpisodesScreen(
    viewModel: CinePlusViewModel,
    detailScreenViewModel: DetailScreenViewModel,
    onBackPressed: () -> Boolean,
    route: (Screen) -> Unit,
    categoryName: String
) {
    val categoryDetailState = detailScreenViewModel.categoryDetailState.collectAsState()
    val categoryDetail by categoryDetailState
    // The copy of the seasons is remembered under the detail's type, so it is rebuilt only when
    // that type changes. A null detail or null children falls through to a new empty list on every
    // composition, which shows the empty state below.
    val seasonList = remember(categoryDetail?.type) {
        categoryDetail?.children?.toMutableList()
    } ?: mutableListOf()
    // One requester per season, in seasonList order. Season rows index into this list with the
    // position from seasonList.indexOf, so its size must match the list's size.
    val seasonItemFocusRequester = remember(seasonList.size) { List(seasonList.size) { FocusRequester() } }
    val focusedSeasonButtonIndex by detailScreenViewModel.selectedSeasonState.collectAsState()
    // Clamps the stored index into the current list. With 3 seasons, a stored 5 becomes 2. With no
    // seasons, lastIndex is -1, which is raised to 0, so the range is 0..0 and the result is 0.
    val safeFocusedSeasonButtonIndex = focusedSeasonButtonIndex.coerceIn(0, seasonList.lastIndex.coerceAtLeast(0))

    // Reset to the clamped season's episodes whenever the list or the clamped index changes. A
    // null episodes list becomes empty. A season row's focus listener also writes this state
    // directly.
    val episodesState = remember(seasonList, safeFocusedSeasonButtonIndex) {
        mutableStateOf(seasonList.getOrNull(safeFocusedSeasonButtonIndex)?.episodes ?: emptyList())
    }
    var episodes by episodesState

    val focusedChildIndex by detailScreenViewModel.selectedEpisodeState.collectAsState()
    // Keyed on the count alone. Moving to a season with the same number of episodes keeps the same
    // requesters, and a different count builds a new list.
    val episodeItemRequester = remember(episodes.size) { List(episodes.size) { FocusRequester() } }
    val episodeListState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()

    // Focuses the episode directly when it is already laid out, otherwise scrolls the row to it first.
    fun requestEpisodeFocus(currentIndex: Int, targetIndex: Int) {
        if (targetIndex >= 0 && targetIndex < episodeItemRequester.size) {
            detailScreenViewModel.setSelectedChild(targetIndex)
            if (episodeListState.layoutInfo.visibleItemsInfo.any { it.index == targetIndex }) {
                runCatching {
                    episodeItemRequester[targetIndex].requestFocus()
                }.onFailure {
                    coroutineScope.launch {
                        withFrameNanos { }
                        runCatching { episodeItemRequester[targetIndex].requestFocus() }
                    }
                }
                return
            }
            coroutineScope.launch {
                episodeListState.scrollToItem(minOf(targetIndex, currentIndex).coerceAtLeast(0))
                withFrameNanos { }
                runCatching { episodeItemRequester[targetIndex].requestFocus() }
            }
        }
    }

    // Logs the page view once, each time the screen enters composition, with a fixed page name.
    LaunchedEffect(Unit) {
        viewModel.logEvent("page_view", mapOf("page_name" to "CinePlusSeasonsAndEpisodes"))
    }

    // Runs again when the season list or its requesters change. It focuses the clamped season, so
    // the stored selection is restored when the screen is entered again.
    LaunchedEffect(seasonList, seasonItemFocusRequester) {
        Logger.debug("LaunchedEffect", "Called")
        if (seasonList.isNotEmpty() && seasonItemFocusRequester.isNotEmpty()) {
            Logger.debug("LaunchedEffect", "focusIndex $focusedSeasonButtonIndex")
            // The season rows are lazy items, laid out after this first composition: wait a frame
            // so the requester is attached.
            withFrameNanos { }
            // runCatching keeps a requester that is still not attached, for example a row not yet
            // laid out, from throwing out of the effect.
            runCatching { seasonItemFocusRequester[safeFocusedSeasonButtonIndex].requestFocus() }
        }
    }
    // Per-episode focus flags. Up and Down clear them whenever the season changes, so old flags do
    // not carry over to the next season's cards.
    val episodeFocusStates = remember { mutableStateMapOf<Int, Boolean>() }
    val hasError by viewModel.errorDialogVisible.collectAsState()
    val errorMessage by viewModel.errorEvents.collectAsState()
    // The subscription; its package name is shown as the title for non-subscribers.
    val bannerAdsState = viewModel.getSubscriptionInfo().collectAsState().value
    // Controls the subscription dialog. It is set from the 402 error effect and cleared by either
    // dialog button.
    var showDialog by remember { mutableStateOf(false) }
    // With no seasons, only the focusable empty state is drawn. The early return also skips the
    // error toast and dialog at the end, and the season focus effect above does nothing because
    // its list is empty.
    if (seasonList.isEmpty()) {
        SeasonEpisodesEmptyState(
            message = "No seasons or episodes available",
            modifier = Modifier.fillMaxSize(),
            onBackPressed = onBackPressed
        )
        return
    }
    Box(
        modifier = Modifier
            .background(AppBackground)
    ) {
        Row(horizontalArrangement = Arrangement.Start) {
            PositionFocusedItemInLazyLayout(fraction = 0.1f, offset = 0f) {
                Column(
                    modifier = Modifier
                        .padding(top = shs(40))
                        .padding(start = sws(20))
                ) {
                    Box(
                        modifier = Modifier
                            .width(sws(312))
                            .padding(PaddingValues(start = sws(20)))
                    ) {
                        Column {
                            FeaturedReviewRatingBoard()
                            FeaturedContentLogo(
                                if (isSubscribedUser(viewModel)) {
                                    categoryDetail?.name
                                } else {
                                    bannerAdsState?.name
                                },
                                false
                            )
                            Spacer(modifier = Modifier.height(shs(4)))
                            SeparatedRow(
                                items = listOf<@Composable () -> Unit>(
                                    {
                                        // RatedTitleContent returns a composable lambda, and it is
                                        // invoked at once inside the SeparatedRow item.
                                        RatedTitleContent(
                                            categoryDetail
                                        )()
                                    }
                                ),
                                separatorItem = {
                                    Spacer(modifier = Modifier.width(sws(8)))
                                }
                            )
                            Spacer(modifier = Modifier.height(shs(80)))
                            Box(
                                modifier = Modifier
                                    .width(sws(268))
                                    .fillMaxHeight()
                            ) {
                                val seasonListState = rememberLazyListState()
                                // Season keys are handled on the whole column. Each handler reads
                                // selectedSeasonState.value at key time, not the collected value
                                // from the last composition. Presses are ignored while the column
                                // is still scrolling.
                                LazyColumn(
                                    modifier = Modifier.handleDPadKeyEvents(
                                        onUp = {
                                            if (detailScreenViewModel.selectedSeasonState.value > 0 &&
                                                !seasonListState.isScrollInProgress
                                            ) {
                                                // Only focus moves here. The new row's
                                                // onFocusChanged then stores the season index and
                                                // swaps the episode list.
                                                seasonItemFocusRequester[detailScreenViewModel.selectedSeasonState.value - 1].requestFocus()
                                                episodeFocusStates.clear()
                                                // Each season change starts the episodes at the
                                                // first card. The scroll runs in the view model's
                                                // scope, not the screen's coroutine scope.
                                                detailScreenViewModel.setSelectedChild(0)
                                                detailScreenViewModel.viewModelScope.launch {
                                                    episodeListState.scrollToItem(0)
                                                }
                                            }
                                        },
                                        onDown = {
                                            if (detailScreenViewModel.selectedSeasonState.value < seasonList.size - 1 &&
                                                !seasonListState.isScrollInProgress
                                            ) {
                                                seasonItemFocusRequester[detailScreenViewModel.selectedSeasonState.value + 1].requestFocus()
                                                episodeFocusStates.clear()
                                                detailScreenViewModel.setSelectedChild(0)
                                                detailScreenViewModel.viewModelScope.launch {
                                                    episodeListState.scrollToItem(0)
                                                }
                                            }
                                        },
                                        onBack = { onBackPressed() }
                                    ),
                                    state = seasonListState,
                                    contentPadding = PaddingValues(top = shs(16), bottom = shs(24)),
                                    flingBehavior = rememberSnapFlingBehavior(seasonListState)
                                ) {
                                    // Seasons that are equal collapse into one row. indexOf
                                    // returns the first match, so that row is bound to the first
                                    // duplicate's requester and index.
                                    val seasonItems = seasonList.toSet().toList()
                                    items(seasonItems) { season ->
                                        val seasonIndex = seasonList.indexOf(season)
                                        Text(
                                            text = season.name ?: "",
                                            color = Color.White,
                                            modifier = Modifier
                                                .focusRequester(seasonItemFocusRequester[seasonIndex])
                                                .onFocusChanged {
                                                    // Gaining focus is the only place a row becomes the
                                                    // selected season. It stores the index and shows
                                                    // that season's episodes, or an empty list when they
                                                    // are null.
                                                    if (it.isFocused) {
                                                        detailScreenViewModel.setSelectedSeason(seasonIndex)
                                                        episodes = season.episodes ?: emptyList()
                                                    }
                                                }
                                                .handleDPadKeyEvents(
                                                    onRight = {
                                                        episodeItemRequester.getOrNull(focusedChildIndex)?.requestFocus()
                                                    }
                                                )
                                                .focusable()
                                        )
                                    }
                                }
                                // The gradient's start animates between 20 and 40 pixels, 20 when
                                // the first season is selected.
                                val gradientStartY by animateFloatAsState(
                                    targetValue = if (focusedSeasonButtonIndex == 0) 20f else 40f,
                                    label = ""
                                )
                                // Drawn over the season column. With endY at 0 and startY below
                                // it, the band runs from transparent at startY to 90 percent black
                                // at the top edge, dimming rows scrolled under it.
                                Box(
                                    modifier = Modifier
                                        .fillMaxSize()
                                        .background(
                                            Brush.verticalGradient(
                                                colors = listOf(Color(0), Color.Black.copy(alpha = 0.9f)),
                                                startY = gradientStartY,
                                                endY = 0f
                                            )
                                        )
                                )
                            }
                        }
                    }
                }
            }
            // Fixed gap between the season column and the episode pane.
            Spacer(modifier = Modifier.width(sws(92)))
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight()
                    .padding(top = shs(40), end = sws(40))
            ) {
                // A season without episodes gets a message with no focus target or black
                // background, so focus stays on the season column.
                if (episodes.isEmpty()) {
                    SeasonEpisodesEmptyState(
                        message = "No episodes available for this season",
                        modifier = Modifier.fillMaxSize(),
                        requestFocus = false,
                        showBackgroundAndFocus = false,
                        onBackPressed = onBackPressed
                    )
                } else {
                    // Animates on the stored season index, not the clamped one. A higher index
                    // slides the new pane in from the right and the old one out to the left, and a
                    // lower index does the reverse. Slides take 1000 ms and fades take 600 ms.
                    // clip = false lets panes draw outside the bounds while the size changes.
                    AnimatedContent(
                        targetState = focusedSeasonButtonIndex,
                        modifier = Modifier.align(Alignment.TopEnd),
                        transitionSpec = {
                            (if (targetState > initialState) {
                                slideInHorizontally(animationSpec = tween(1000)) { it } +
                                    fadeIn(animationSpec = tween(600)) togetherWith
                                    slideOutHorizontally(animationSpec = tween(1000)) { -it } +
                                    fadeOut(animationSpec = tween(600))
                            } else {
                                slideInHorizontally(animationSpec = tween(1000)) { -it } +
                                    fadeIn(animationSpec = tween(600)) togetherWith
                                    slideOutHorizontally(animationSpec = tween(1000)) { it } +
                                    fadeOut(animationSpec = tween(600))
                            }) using SizeTransform(clip = false)
                        },
                        label = ""
                    ) { targetSeasonIndex ->
                        Logger.debug("target", targetSeasonIndex.toString())
                        // The last argument is a fresh map that marks only the clamped season as
                        // true. It is rebuilt when the clamped season changes.
                        PositionFocusedItemInLazyLayout(offset = 120f) {
                            // The episodes of the selected season, one card a row; keys go to
                            // SeasonEpisodeKeyHandler (ENTER plays, LEFT/BACK return to the season).
                            SeasonEpisodesContent(
                                episodeListState,
                                episodesState,
                                episodeItemRequester,
                                detailScreenViewModel,
                                coroutineScope,
                                seasonItemFocusRequester,
                                viewModel,
                                categoryDetailState,
                                viewModel.featuredItem.collectAsState().value,
                                categoryName,
                                route,
                                remember(safeFocusedSeasonButtonIndex) { mutableStateMapOf(safeFocusedSeasonButtonIndex to true) }
                            )()
                        }
                    }
                }
            }
        }
        // Dismiss closes the dialog. Confirm closes it and routes to the package purchase screen.
        if (showDialog) {
            ConfirmationDialog(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = sws(20), end = sws(20), bottom = sws(20)),
                onDismiss = { showDialog = !showDialog },
                title = "Haven\u2019t Subscribed Yet?",
                message = "This content is available only for subscribed users. Kindly activate or renew the package.",
                onConfirm = {
                    showDialog = !showDialog
                    route(Screen.PackageBuy)
                }
            )
        }
    }
    // Checked during composition; the toast is shown from an effect, once per message. A null
    // message does nothing, even for code 402.
    if (hasError) {
        val message = errorMessage?.errorMessage
        if (message != null) {
            // Code 402 opens the subscription dialog instead of showing a toast.
            // Like the toast, it opens once per message, so a dismissed dialog stays closed.
            if (errorMessage?.errorCode == 402) {
                LaunchedEffect(message) {
                    showDialog = true
                }
            } else {
                // The toast is built and filled on every composition while the error is visible,
                // but the effect below shows it only when the message text changes.
                val toast = CustomToast(LocalContext.current)
                toast.MakeText(message, Toast.LENGTH_LONG)
                LaunchedEffect(message) {
                    toast.show()
                }
            }
        }
    }
}

/**
 * Message shown when there is nothing to list. With requestFocus true, it takes focus and sends
 * Left and Back to onBackPressed. With false, it cannot take focus and keys stay with the rest of
 * the screen. showBackgroundAndFocus only chooses between a black and a transparent background.
 */
@Composable
private fun SeasonEpisodesEmptyState(
    message: String,
    modifier: Modifier = Modifier,
    requestFocus: Boolean = true,
    showBackgroundAndFocus: Boolean = true,
    onBackPressed: () -> Boolean
) {
    val focusRequester = remember { FocusRequester() }
    // Keyed on requestFocus, so the request runs when the state first appears and again if the
    // flag changes.
    LaunchedEffect(requestFocus) {
        if (requestFocus) {
            // Waits one frame so the Box below has attached the requester. runCatching drops the
            // failure if it still has not.
            withFrameNanos { }
            runCatching { focusRequester.requestFocus() }
        }
    }
    Box(
        modifier = modifier
            .then(
                if (requestFocus) {
                    // The requester and key handlers are added before focusable, and only when
                    // requestFocus is true.
                    Modifier
                        .focusRequester(focusRequester)
                        .handleDPadKeyEvents(
                            onLeft = { onBackPressed() },
                            onBack = { onBackPressed() }
                        )
                        .focusable()
                } else {
                    Modifier
                }
            )
            .background(if (showBackgroundAndFocus) Color.Black else Color.Transparent),
        contentAlignment = Alignment.Center
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // The same image and heading appear in both uses. Only the message line below changes.
            Image(
                painter = painterResource(R.drawable.ic_no_content),
                contentDescription = "No content found",
                modifier = Modifier
                    .height(shs(50))
                    .width(sws(100))
            )
            Spacer(modifier = Modifier.height(shs(24)))
            Text(
                text = "No content found",
                textAlign = TextAlign.Center,
                style = appTypography().titleLarge.copy(color = Color.White)
            )
            Spacer(modifier = Modifier.height(shs(12)))
            Text(
                text = message,
                textAlign = TextAlign.Center,
                style = appTypography().bodyMedium.copy(color = Color.White.copy(alpha = 0.7f))
            )
        }
    }
}

/**
 * A missing subscription counts as not subscribed, and so does one that has run out.
 */
internal fun isSubscribedUser(viewModel: CinePlusViewModel): Boolean {
    val value = viewModel.getSubscriptionInfo().value
    // Only an isExpiry of exactly 0 counts as active. Any other value, like a null subscription,
    // makes the user count as not subscribed. The value is read once, when the function is called.
    return value != null && value.isExpiry == 0
}
