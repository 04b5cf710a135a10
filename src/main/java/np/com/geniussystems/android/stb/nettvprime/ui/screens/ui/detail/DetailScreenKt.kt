/*
 * Renders the detail page of the featured catalogue item on a TV screen and handles its buttons,
 * dialogs and focus. DetailScreen reads state from three view models: the featured item, watch
 * history and My List status from CinePlusViewModel; the loaded detail, selected season and
 * episode, like state and base buttons from DetailScreenViewModel; and row and column focus from
 * HomeViewModel. From that state it builds a remembered button list and lays out the title,
 * description, like and view-more controls and a lazy column of buttons. Effects keep the watch
 * history, My List status and initial focus in sync. Boolean flags kept in the content lambda
 * overlay the info, subscription, delete and error dialogs, and the delete confirmation edits the
 * button list and home selection in place.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.detail

import android.media.MediaDrm
import android.media.UnsupportedSchemeException
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import np.com.geniussystems.android.stb.nettvprime.data.model.detail_screen.DetailScreenButton
import np.com.geniussystems.android.stb.nettvprime.data.model.detail_screen.DetailScreenButtonEnum
import np.com.geniussystems.android.stb.nettvprime.data.model.screen.Screen
import np.com.geniussystems.android.stb.nettvprime.data.model.watch_history.WatchHistoryModel
import np.com.geniussystems.android.stb.nettvprime.ui.components.ApiErrorScreen
import np.com.geniussystems.android.stb.nettvprime.ui.components.ConfirmationDialog
import np.com.geniussystems.android.stb.nettvprime.ui.components.SeparatedRow
import np.com.geniussystems.android.stb.nettvprime.ui.components.PositionFocusedItemInLazyLayout
import np.com.geniussystems.android.stb.nettvprime.ui.components.CircularLoadingIndicator
import np.com.geniussystems.android.stb.nettvprime.ui.components.ProviderLogoBadge
import np.com.geniussystems.android.stb.nettvprime.ui.screens.components.detail_screen.DetailInformationDialog
import np.com.geniussystems.android.stb.nettvprime.ui.screens.components.detail_screen.DetailViewMore
import np.com.geniussystems.android.stb.nettvprime.ui.screens.components.detail_screen.LikeButton
import np.com.geniussystems.android.stb.nettvprime.ui.screens.components.home.FeaturedReviewRatingBoard
import np.com.geniussystems.android.stb.nettvprime.ui.screens.components.home.FeatureContentDescription
import np.com.geniussystems.android.stb.nettvprime.ui.screens.components.home.FeaturedContentLogo
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.main.FeaturedImage
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.CinePlusViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DetailScreenViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.HomeViewModel
import np.com.geniussystems.android.stb.nettvprime.utils.CustomToast
import np.com.geniussystems.android.stb.nettvprime.utils.ShowToast
import np.com.geniussystems.android.stb.nettvprime.utils.onVisibilityChanged
import np.com.geniussystems.android.stb.nettvprime.utils.rememberToastState
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.CategoryDetailModel
import resources.Drawables
import androidx.media3.common.C
import android.util.Log
import np.com.geniussystems.android.stb.nettvprime.utils.shdp
import np.com.geniussystems.android.stb.nettvprime.utils.swdp

/**
 * Returns an empty string when either the model or its description is null. Both the on-screen
 * description and the info dialog use it.
 */
fun getDescriptionOrEmpty(model: CategoryDetailModel?): String = model?.description ?: ""

/**
 * Reads the flow's current value rather than collected state, so a null featured item or a null
 * flag counts as false. DetailScreen collects featuredItem separately, and that collection is what
 * recomposes the callers.
 */
private fun hasContinueWatchingItem(model: CinePlusViewModel): Boolean {
    return model.featuredItem.value?.showProgressBar == true
}

// Moves the home screen focus back one column in the current row after an item was removed
private fun adjustHomeSelection(
    viewModel: CinePlusViewModel,
    homeViewModel: HomeViewModel,
    watchHistory: List<WatchHistoryModel>
) {
    // Row index of the focused row on the home screen; columns holds one selected column per row.
    val rowIndex = homeViewModel.getFocusedIndex()
    val columns = homeViewModel.getSelectedIndices()
    // For a focused row inside range, the new column is one less than the current one, floored at
    // 0. If the history had only one entry, it is reset to 0. For example, with 3 history entries
    // and column 2 the result is 1, and with 1 entry it is 0. The list passed in is the history as
    // it was before the removal.
    if (rowIndex < columns.size) {
        homeViewModel.setSelectedIndex(
            rowIndex,
            if (watchHistory.size - 1 > 0) Math.max(columns[rowIndex] - 1, 0) else 0
        )
    } else {
        // When the focused row is past the known rows, focus goes to column 0 of the last row.
        homeViewModel.setSelectedIndex(columns.size - 1, 0)
    }
}

/**
 * The callback is launched as a coroutine on the given scope instead of being called inside the
 * back event itself.
 */
private fun onBackPressedLaunch(scope: CoroutineScope, onBackPressed: () -> Unit) {
    Log.d("BackHandler", "back")

    scope.launch {
        onBackPressed()
    }
}

/**
 * Returns true only if a MediaDrm can be created for C.WIDEVINE_UUID. Only UnsupportedSchemeException
 * becomes false, and any other exception reaches the caller.
 */
internal fun isWidevineSupported(): Boolean {
    return try {
        val mediaDrm = MediaDrm(C.WIDEVINE_UUID)
        val securityLevel = try {
            // The inner try/finally releases the MediaDrm even when reading the property throws.
            // That exception is then not turned into false. The security level is only logged.
            mediaDrm.getPropertyString("securityLevel")
        } finally {
            mediaDrm.release()
        }
        Log.i("DRM", "Widevine supported with security level: $securityLevel")
        true
    } catch (e: UnsupportedSchemeException) {
        Log.i("DRM", "Widevine not supported")
        false
    }
}

/**
 * Entry composable of the detail page. When openedFromSearch is true, the type and info-dialog
 * description come from the loaded detail instead of the featured item. categoryName is only
 * passed on to each button item.
 */
@Composable
fun DetailScreen(
    onBackPressed: () -> Unit,
    route: (Screen) -> Unit,
    viewModel: CinePlusViewModel,
    detailScreenViewModel: DetailScreenViewModel,
    homeViewModel: HomeViewModel,
    openedFromSearch: Boolean? = false,
    categoryName: String,
) {
    // A null openedFromSearch is treated as false.
    val fromSearch = openedFromSearch ?: false

    val isLoading by detailScreenViewModel.isLoadingState.collectAsState()
    val categoryDetail by detailScreenViewModel.categoryDetailState.collectAsState()
    // Kept as a State object rather than its value, so the focus effect reads the index current
    // when it runs and the button items can share it.
    val focusedButtonIndex = detailScreenViewModel.selectedSeasonState.collectAsState()
    val featureCinePlusItem = viewModel.featuredItem.collectAsState().value
    val selectedChild = detailScreenViewModel.selectedChildState.collectAsState().value
    val selectedEpisode = detailScreenViewModel.selectedEpisodeState.collectAsState().value
    // Watch history comes from LiveData and starts as an empty list until the first emission.
    val watchHistoryDbData by viewModel.watchHistory.observeAsState(emptyList())
    val isDetailError = detailScreenViewModel.isErrorState.collectAsState().value
    val errorMessage = detailScreenViewModel.errorMessageState.collectAsState().value
    val showMyListError by viewModel.errorDialogVisible.collectAsState()
    val myListErrorMessage by viewModel.errorEvents.collectAsState()
    // The message and visibility states are written both by the delete confirmation and by the
    // button items they are passed to. ShowToast renders whatever they currently hold.
    val (toastMessage, isToastVisible) = rememberToastState()
    val scope = rememberCoroutineScope()
    ShowToast(toastMessage, isToastVisible)
    val isPageLoading by viewModel.isLoading.collectAsState()

    // Handle back button press
    BackHandler {
        onBackPressedLaunch(scope, onBackPressed)
    }

    LaunchedEffect(Unit) {
        // Keyed on Unit, so the page view is logged once each time the screen enters composition.
        viewModel.logEvent("page_view", mapOf("page_name" to "CinePlusDetail"))
    }

    // Whenever the watch history changes, hand it to the view model and reload the seek position
    LaunchedEffect(watchHistoryDbData) {
        // Restarts whenever the observed history list changes. The home content is rebuilt from it
        // before the seek position is read.
        viewModel.setWatchHistory(watchHistoryDbData)
        Log.i("WatchHistoryDb", watchHistoryDbData.size.toString())

        viewModel.rebuildHomeContent()

        // Load the saved seek position for the selected item
        val lastPosition = viewModel.getPlaybackPosition(featureCinePlusItem?.slug ?: "")
        viewModel.setSeekPosition(lastPosition)
    }

    val isInMyList by viewModel.isInMyList.collectAsState()
    val isLiked = detailScreenViewModel.isLikedState.collectAsState().value == true

    // Launch an effect that triggers whenever the selected item's slug changes
    LaunchedEffect(featureCinePlusItem?.slug, categoryDetail?.slug) {
        // A continued item is checked by the loaded detail's slug, any other item by the featured
        // slug. Before the detail loads, the id can be null, and then no check runs.
        val id = if (hasContinueWatchingItem(viewModel)) {
            categoryDetail?.slug
        } else {
            featureCinePlusItem?.slug
        }
        id?.let {
            // Check if the item with the given slug is already in the user's list
            viewModel.checkIfInMyList(it)
        }
    }

    // Called during composition, so it runs on every recomposition of DetailScreen, not once.
    detailScreenViewModel.refreshState()

    val focusRequester = remember { FocusRequester() }

    // Focus target of the like button
    val myListRequester = remember { FocusRequester() }

    // The five keys rebuild the list from the view model's base buttons. It is a plain mutable
    // list, so later in-place edits (as in the delete dialog) do not trigger recomposition and are
    // lost when any key changes.
    val buttons = remember(categoryDetail, selectedChild, selectedEpisode, isInMyList, isLiked) {

        // Make a mutable copy of the immutable button list
        val buttons = detailScreenViewModel.buttons.toMutableList()

        // Reads featuredItem directly, and the featured item is not one of the keys. A change in
        // its progress alone therefore does not rebuild the buttons.
        val isContinueWatchingItem = viewModel.featuredItem.value?.showProgressBar ?: false

        // Elvis binds tighter than <, so a null progress counts as 0. Only continued items below
        // 100 get the resume pair; at exactly 100 the base first button stays.
        if (isContinueWatchingItem && viewModel.featuredItem.value?.progressIndex ?: 0 < 100) {
            val itemType = viewModel.featuredItem.value?.type
            // Season and episode are shown 1-based for every type other than vod and sports. For
            // example, selectedChild 0 and selectedEpisode 2 give "Resume S1:E3", while a vod item
            // gives "Resume ". This needs the base list to have at least one button.
            buttons[0] = DetailScreenButton("Resume " + (if (itemType != "vod" && itemType != "sports") "S${selectedChild + 1}:E${selectedEpisode + 1}" else ""), Drawables.icPlay, Drawables.icPlayFocused, DetailScreenButtonEnum.RESUME)
            // Inserted right after Resume, so Play From Beginning is always second before a
            // trailer button is added.
            buttons.add(1, DetailScreenButton("Play From Beginning", Drawables.icPlay, Drawables.icPlayFocused, DetailScreenButtonEnum.PLAY_FROM_BEGINNING))
        }

        // Remove the last button when the item is not being continued
        if (!isContinueWatchingItem) {
            // The base list's last button is kept only for continued items. An empty base list
            // would make this removal throw.
            buttons.removeAt(buttons.size - 1)
        }

        // If the category is not a series, remove the "Season Episodes" button
        if (categoryDetail?.type != "series") {
            // A detail that has not loaded yet also counts as not a series, so Season Episodes
            // stays hidden until a series detail arrives. Only the first matching entry is
            // removed.
            buttons.indexOfFirst { it.buttonEnum == DetailScreenButtonEnum.SEASON_EPISODES }
                .takeIf { it != -1 }
                ?.let { buttons.removeAt(it) }
        }

        // Find the "My List" button and update it depending on whether the item is in the user's list
        val myListButtonIndex =
            buttons.indexOfFirst { it.buttonEnum == DetailScreenButtonEnum.ADD_TO_MY_LIST || it.buttonEnum == DetailScreenButtonEnum.REMOVE_FROM_MY_LIST }
        // The My List button is replaced rather than edited. Its enum flips with the state, so
        // pressing it removes the item once it is in the list and adds it otherwise. For example,
        // when isInMyList is true it becomes "My List" with the check icon and
        // REMOVE_FROM_MY_LIST.
        if (myListButtonIndex != -1) {
            val label =
                if (isInMyList) "My List" else "Add to My List"
            val iconRes =
                if (isInMyList) Drawables.icCheck else Drawables.icAdd
            val focusedIconRes =
                if (isInMyList) Drawables.icCheckFocused else Drawables.icAddFocused
            val buttonEnum = if (isInMyList) DetailScreenButtonEnum.REMOVE_FROM_MY_LIST else DetailScreenButtonEnum.ADD_TO_MY_LIST
            buttons[myListButtonIndex] = DetailScreenButton(label, iconRes, focusedIconRes, buttonEnum)
        }

        // Add a "Watch Trailer" button as second entry when the item has trailers
        if (categoryDetail?.trailers?.isNotEmpty() == true) {

            // Only the existence of a first trailer matters; the trailer itself is not stored in
            // the button. Inserting at index 1 pushes the others down, so a continued item ends up
            // as Resume, Watch Trailer, Play From Beginning.
            val trailerButton = categoryDetail?.trailers?.firstOrNull()

            trailerButton?.let {
                buttons.add(
                    1,
                    DetailScreenButton("Watch Trailer", Drawables.icTrailer, Drawables.icTrailerFocused, DetailScreenButtonEnum.WATCH_TRAILER)
                )
            }
        }

        buttons
    }

    // One requester per button index, recreated only when the count changes. Button i and
    // focusRequesters[i] must stay aligned for every focus call below.
    val focusRequesters = remember(buttons.size) {
        List(buttons.size) { FocusRequester() }
    }

    val listState = rememberLazyListState()

    // Set from onVisibilityChanged on the root Box; focus is not requested until it turns true.
    var isVisible by remember { mutableStateOf(false) }

    // Focus the selected button once the details are loaded and the screen is visible
    LaunchedEffect(isLoading, isVisible) {
        // Focus moves to the button at the stored index only after loading ends without an error
        // while the screen is visible. That index must lie inside focusRequesters.
        if (!isLoading && !isDetailError && isVisible) {
            focusRequesters[focusedButtonIndex.value].requestFocus()
        }
    }

    PositionFocusedItemInLazyLayout(0.1f, 0f, 50) {
        // The three dialog flags live inside this content lambda, so they are reset if the block
        // leaves composition.
        val showSubscriptionDialog = remember { mutableStateOf(false) }
        val showInfoDialog = remember { mutableStateOf(false) }
        val showDeleteDialog = remember { mutableStateOf(false) }

        Box(
            modifier = Modifier
                .onVisibilityChanged { visible ->
                    isVisible = visible
                    Log.d("isVisible", isVisible.toString())
                }
                .fillMaxSize()
                .blur((if (showInfoDialog.value) 3 else 0).dp)
        ) {
            if (!isDetailError) {
                FeaturedImage(viewModel, isFeaturedImageBg = false)
            }

            if (!isDetailError) {
                // While the featured page is loading, a centred spinner replaces the whole column.
                if (!isPageLoading) {
                    Column(
                        modifier = Modifier
                            .align(Alignment.TopStart)
                            .padding(top = 40.shdp)
                            .padding(horizontal = 20.swdp)
                    ) {
                        Box(
                            modifier = Modifier
                                .width(484.swdp)
                                .padding(PaddingValues(start = 20.swdp))
                        ) {
                            Column {
                                FeaturedReviewRatingBoard()
                                // A continued item shows the detail's name with the detail loading
                                // flag. Any other item shows the featured name with false, so its
                                // name does not wait for the detail request.
                                FeaturedContentLogo(
                                    if (!hasContinueWatchingItem(viewModel)) featureCinePlusItem?.name else categoryDetail?.name,
                                    if (!hasContinueWatchingItem(viewModel)) false else isLoading
                                )
                                Spacer(modifier = Modifier.height(4.shdp))
                                SeparatedRow(
                                    items = listOf<@Composable () -> Unit>({
                                        // When opened from search or for continued items the type comes from
                                        // the loaded detail, otherwise from the selected item.
                                        val itemType = if (hasContinueWatchingItem(viewModel) || fromSearch) {
                                            categoryDetail?.type
                                        } else {
                                            featureCinePlusItem?.type
                                        }
                                        if (!isLoading) {
                                            // The type text is left out entirely while the detail
                                            // loads; a null type shows as empty text.
                                            BasicText(text = itemType.orEmpty())
                                        }
                                    }),
                                    separatorItem = DetailScreenSingletons.dotSeparatorContent
                                )
                                Spacer(modifier = Modifier.height(20.shdp))
                                // The description here always comes from the loaded detail, unlike
                                // the info dialog, which may use the featured item.
                                FeatureContentDescription(true, getDescriptionOrEmpty(categoryDetail), isLoading)
                                Box(modifier = Modifier.height(12.shdp))
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    // Passed in order: the focusRequester for this control, a
                                    // callback opening the info dialog, callbacks that focus the
                                    // first action button, go back or focus the like button, and
                                    // the loading flag.
                                    DetailViewMore(
                                        Modifier,
                                        focusRequester,
                                        { showInfoDialog.value = true },
                                        { focusRequesters[0].requestFocus() },
                                        { onBackPressed() },
                                        { myListRequester.requestFocus() },
                                        isLoading
                                    )
                                    Spacer(modifier = Modifier.width(12.swdp))
                                    LikeButton(
                                        isLoading,
                                        myListRequester,
                                        if (isLiked) Drawables.icLiked else Drawables.icLike,
                                        {
                                            // Toggles the stored like state: an already liked item
                                            // sends DISLIKE.
                                            val likeEnum = if (isLiked) DetailScreenButtonEnum.DISLIKE else DetailScreenButtonEnum.LIKE
                                            // Series are liked per episode, movies and sports per item
                                            val isEpisodic = categoryDetail?.type != "vod" && categoryDetail?.type != "sports"
                                            val contentId = if (isEpisodic) {
                                                // The safe calls only guard null lists.
                                                // selectedChild and selectedEpisode must be valid
                                                // indices, because get throws outside the list.
                                                categoryDetail?.children?.get(selectedChild)?.episodes?.get(selectedEpisode)?.id
                                            } else {
                                                categoryDetail?.id
                                            }
                                            val contentSlug = if (isEpisodic) {
                                                categoryDetail?.children?.get(selectedChild)?.episodes?.get(selectedEpisode)?.contentSlug
                                            } else {
                                                categoryDetail?.contentSlug
                                            }
                                            // The completion callback is empty, so nothing on this
                                            // screen reacts to the request's result.
                                            detailScreenViewModel.likeUnlikeContent(likeEnum, contentId, contentSlug) { }
                                        },
                                        { focusRequester.requestFocus() },
                                        { focusRequesters[0].requestFocus() },
                                        { onBackPressed() }
                                    )
                                }
                            }
                        }
                        Spacer(modifier = Modifier.height(40.shdp))
                        Box(
                            modifier = Modifier
                                .fillMaxHeight()
                                .width(268.swdp)
                                .padding(PaddingValues(start = 20.swdp))
                        ) {
                            LazyColumn(
                                modifier = Modifier.height(190.shdp),
                                state = listState,
                            ) {
                                // Equal buttons are collapsed before listing. indexOf returns the
                                // first equal entry, which keeps each item's index aligned with
                                // buttons and focusRequesters.
                                items(buttons.toSet().toMutableList()) { button ->
                                    val index = buttons.indexOf(button)
                                    // The button with its keys: ENTER runs its action (the last button of a
                                    // continue-watching item opens the delete dialog), LEFT/RIGHT move focus.
                                    DetailButtonItem(
                                        buttons.withIndex().toList(), focusRequesters, focusedButtonIndex, buttons, viewModel,
                                        detailScreenViewModel.categoryDetailState.collectAsState(), toastMessage, isToastVisible,
                                        featureCinePlusItem, categoryName, selectedChild, selectedEpisode, route, detailScreenViewModel,
                                        onBackPressed, focusRequester, showDeleteDialog, detailScreenViewModel.isLoadingState.collectAsState()
                                    )(this, index)
                                }
                            }
                        }
                    }
                } else {
                    Box(modifier = Modifier.matchParentSize(), contentAlignment = Alignment.Center) {
                        CircularLoadingIndicator()
                    }
                }
            }

            Box(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(bottom = 6.shdp, end = 24.swdp)
            ) {
                // The provider badge is drawn in every state, including errors, whenever a
                // featured item exists.
                featureCinePlusItem?.let { ProviderLogoBadge(it, false) }
            }

            if (isDetailError) {
                // 204 means the content is no longer available
                val isNoContent = errorMessage?.errorCode == 204
                // Keyed on isNoContent, so the My List status is rechecked once when a 204 error
                // appears for an item that was in the list.
                LaunchedEffect(isNoContent) {
                    if (isNoContent && isInMyList) {
                        featureCinePlusItem?.slug?.let { viewModel.checkIfInMyList(it) }
                    }
                }
                // errorMessage must be non-null whenever isDetailError is true, or the !! throws.
                // Retry requests the detail again, and back is launched on the screen scope.
                ApiErrorScreen(
                    errorMessage!!,
                    { detailScreenViewModel.getCinePlusDetail() },
                    { scope.launch { onBackPressed() } },
                    isLoading
                )
            }

            // Draws a spinner over the error screen while a retry is loading.
            if (isDetailError && isLoading) {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularLoadingIndicator()
                }
            }

            if (showMyListError) {
                val errorText = myListErrorMessage?.errorMessage
                // A null error text shows nothing, even when the code is 402.
                if (errorText != null) {
                    // 402 means the user has no active package
                    if (myListErrorMessage?.errorCode == 402) {
                        // Set during composition, so a 402 error opens the subscription dialog
                        // instead of a toast. Any other code, such as 500, shows the toast.
                        showSubscriptionDialog.value = true
                    } else {
                        val toast = CustomToast(LocalContext.current)
                        toast.MakeText(errorText, 1)
                        // A new toast object is made on each recomposition, but showing it is
                        // keyed on the error object, so each error is shown once.
                        LaunchedEffect(myListErrorMessage) {
                            toast.show()
                        }
                    }
                }
            }

            if (showInfoDialog.value) {
                // Chooses the description source the same way as the type: the selected item
                // unless the item is continued or the screen was opened from search.
                val description = if (!hasContinueWatchingItem(viewModel) && !fromSearch) {
                    viewModel.featuredItem.collectAsState().value?.description ?: ""
                } else {
                    getDescriptionOrEmpty(categoryDetail)
                }
                // Dismissing toggles the flag off. Cast and director lists fall back to empty when
                // the detail is null.
                DetailInformationDialog(
                    modifier = Modifier
                        .wrapContentSize()
                        .width(502.swdp),
                    onDismiss = { showInfoDialog.value = !showInfoDialog.value },
                    description = description,
                    cast = detailScreenViewModel.joinCastNames(categoryDetail?.casts ?: emptyList()),
                    directors = detailScreenViewModel.joinDirectorNames(categoryDetail?.directors ?: emptyList()),
                )
            }

            if (showSubscriptionDialog.value) {
                // Confirming goes to the package purchase screen first, then closes the dialog.
                ConfirmationDialog(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 20.swdp, end = 20.swdp, bottom = 20.swdp),
                    onDismiss = { showSubscriptionDialog.value = !showSubscriptionDialog.value },
                    title = "Haven\u2019t Subscribed Yet?",
                    message = "This content is available only for subscribed users. Kindly activate or renew the package.",
                    onConfirm = {
                        route(Screen.PackageBuy)
                        showSubscriptionDialog.value = !showSubscriptionDialog.value
                    }
                )
            }

            if (showDeleteDialog.value) {
                // On confirm, the item is removed from history by the featured slug and a toast is
                // shown. Home selection is adjusted with the history captured in this composition,
                // which still holds the deleted entry. Then the remembered list is edited in
                // place: the last button is dropped and the first becomes "Play", keeping the
                // RESUME enum. The featured item is replaced by a copy with the detail's fields
                // and no progress bar. Focus goes to the new last index; for example, 4 buttons
                // become 3 and focus goes to index 2.
                ConfirmationDialog(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 20.swdp, end = 20.swdp, bottom = 20.swdp),
                    onDismiss = { showDeleteDialog.value = !showDeleteDialog.value },
                    title = "Delete from Continue Watching?",
                    content = { BasicText(text = categoryDetail?.name.orEmpty()) },
                    confirmText = "Yes",
                    dismissText = "No",
                    onConfirm = {
                        detailScreenViewModel.removeFromWatchHistory(viewModel.featuredItem.value?.slug ?: "")
                        showDeleteDialog.value = !showDeleteDialog.value
                        toastMessage.value = "Successfully deleted " + viewModel.featuredItem.value?.name + " from continue watching"
                        isToastVisible.value = true
                        adjustHomeSelection(viewModel, homeViewModel, watchHistoryDbData)
                        buttons.removeAt(buttons.size - 1)
                        buttons[0] = DetailScreenButton("Play", Drawables.icPlay, Drawables.icPlayFocused, DetailScreenButtonEnum.RESUME)
                        // The item is no longer continued, so show it with its plain details
                        viewModel.featuredItem.value?.let { item ->
                            viewModel.selectItem(
                                item.copy(
                                    name = categoryDetail?.name,
                                    description = categoryDetail?.description,
                                    slug = categoryDetail?.slug,
                                    type = categoryDetail?.type,
                                    showProgressBar = false
                                )
                            )
                        }
                        focusRequesters[buttons.size - 1].requestFocus()
                    }
                )
            }
        }
    }
}
