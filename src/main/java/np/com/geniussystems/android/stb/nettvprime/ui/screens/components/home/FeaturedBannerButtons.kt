/*
 * Draws the action buttons over the featured home banner. One button opens the current banner's
 * link, and the other toggles mute when the banner is a video. FeaturedBannerButtons collects the
 * banner list, the last position, the focused item, the mute flag and a shared FocusRequester from
 * the view models, then passes them down to the two button composables. Focus is coordinated
 * through HomeViewModel. Both buttons mark FEATURED_BUTTONS when they gain focus,
 * ObserveFocusRequest moves focus to the link button when that target is set, and the mute button
 * hands focus back when it loses focus while the target still stands.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.components.home

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.KeyEventType
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.yield
import domain.CinePlusItem
import kotlinx.coroutines.launch
import app.daltalin.mapping.ContentMappers
import np.com.geniussystems.android.stb.nettvprime.R
import np.com.geniussystems.android.stb.nettvprime.ui.components.PrimaryButton
import np.com.geniussystems.android.stb.nettvprime.ui.components.SeparatedRow
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.CinePlusViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DetailScreenViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.FocusableItem
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.HomeViewModel
import np.com.geniussystems.android.stb.networkcall.data.model.banner.FeaturedBannerModel
import np.com.geniussystems.android.stb.nettvprime.utils.shs
import np.com.geniussystems.android.stb.nettvprime.utils.sws

@Composable
fun FeaturedBannerButtons(
    cinePlusViewModel: CinePlusViewModel,
    detailScreenViewModel: DetailScreenViewModel,
    homeViewModel: HomeViewModel,
    onPlayButtonClicked: () -> Unit,
    onBackAction: () -> Unit
) {
    val bannersState = cinePlusViewModel.banners.collectAsState()
    val banners = bannersState.value
    val lastPositionState = cinePlusViewModel.lastPosition.collectAsState()
    // The last position is used directly as the banner index, so each change to it recomposes both
    // buttons for the new banner.
    val currentBannerIndex = lastPositionState.value.toInt()
    val focusedItemState = homeViewModel.getFocusedItemFlow().collectAsState()
    val focusedItem = focusedItemState.value
    val isMutedState = cinePlusViewModel.isMuted.collectAsState()
    val focusRequesterState = homeViewModel.getFocusRequesterFlow().collectAsState()

    // This runs before the null return, so the focus effect is already in place while banners are
    // still loading; its own null check simply skips the request until then.
    ObserveFocusRequest(focusedItem, banners, currentBannerIndex, focusRequesterState.value)

    // Nothing is drawn until banners has a value. An empty list still lays out the row, but both
    // visibility checks fail, so neither button appears.
    if (banners == null) return

    SeparatedRow(
        Modifier
            .padding(
                start = sws(20),
                top = shs(198)
            ),
        listOf(@Composable {
            // The link button fades in over 2000 ms and out over 100 ms, and shows only while the
            // current banner has a link.
            AnimatedVisibility(
                visible = banners.isNotEmpty()
                        && banners[currentBannerIndex].link != null,
                enter = fadeIn(tween(2000), 0f),
                exit = fadeOut(tween(100), 0f)
            ) {
                BannerButtonsContent(
                    homeViewModel,
                    onBackAction,
                    banners,
                    currentBannerIndex,
                    detailScreenViewModel,
                    cinePlusViewModel,
                    onPlayButtonClicked,
                    focusRequesterState
                )
            }

            // A fixed gap sits between the two buttons even when only one of them is visible.
            Spacer(Modifier.size(sws(12)))

            // The mute button appears only for video banners and leaves with a zero-length fade,
            // so it disappears at once on rotation.
            AnimatedVisibility(
                visible = banners.isNotEmpty()
                        && banners[currentBannerIndex].isVideo == true,
                enter = fadeIn(tween(2000), 0f),
                exit = fadeOut(tween(0), 0f)
            ) {
                PlayButtonContent(
                    cinePlusViewModel,
                    homeViewModel,
                    onBackAction,
                    focusedItemState,
                    focusRequesterState,
                    isMutedState
                )
            }
        }),
        separatorItem = {}
    )
}

@Composable
private fun ObserveFocusRequest(
    focusRequest: FocusableItem?,
    banners: List<FeaturedBannerModel>?,
    currentBannerIndex: Int,
    focusRequester: FocusRequester
) {
    // Keyed on focus, banners and requester, so this runs again when they change; a banner
    // rotation alone does not pull focus back here.
    LaunchedEffect(focusRequest, banners, focusRequester) {
        // Focus is requested only for an in-range index whose link has a label. For example, index
        // 2 with three banners qualifies, while index 3 does not.
        if (focusRequest == FocusableItem.FEATURED_BUTTONS
            && banners != null && currentBannerIndex in banners.indices) {
            val banner = banners[currentBannerIndex]
            if (banner.link?.label != null) {
                focusRequester.requestFocus()
            }
        }
    }
}

@Composable
private fun BannerButtonsContent(
    homeViewModel: HomeViewModel,
    onBackAction: () -> Unit,
    banners: List<FeaturedBannerModel>,
    currentBannerIndex: Int,
    detailScreenViewModel: DetailScreenViewModel,
    cinePlusViewModel: CinePlusViewModel,
    onPlayButtonClicked: () -> Unit,
    focusRequesterState: State<FocusRequester>
) {
    val currentBanner = banners[currentBannerIndex]
    // A banner with no link or no label gets an empty button text.
    val buttonLabel = currentBanner.link?.label ?: ""

    // On click, the banner at the current index becomes a CinePlusItem, with the link href as id
    // and slug and the image reused for both thumbnails. The item is set on the detail view model,
    // selected with its image URL (empty if there is none), and the player is paused. After that,
    // onPlayButtonClicked runs and the focus target is set to FEATURED_BUTTONS again.
    PrimaryButton(
        modifier = Modifier
            .focusRequester(focusRequesterState.value)
            .onFocusChanged {
                // Gaining focus records FEATURED_BUTTONS, which keeps ObserveFocusRequest and the
                // mute button's hand-back logic aimed at this button.
                if (it.isFocused) homeViewModel.setFocusedItem(FocusableItem.FEATURED_BUTTONS)
            }
            .onKeyEvent {
                // Only key-down events go to processBackKey; key-up events return false and pass
                // on unconsumed.
                if (it.type == KeyEventType.KeyDown) processBackKey(it, homeViewModel, onBackAction) else false
            },
        onClick = {
            val featured = banners[currentBannerIndex]
            val link = featured.link
            val item = CinePlusItem(
                id = link?.href.toString(),
                name = featured.secondaryTitle.toString(),
                description = featured.content,
                image = featured.image,
                priority = null,
                slug = link?.href,
                type = "",
                thumbnails = ContentMappers.makeThumbnails(
                    featured.image.toString(), featured.image.toString()),
                provider = null,
                releaseDate = null,
                watchDuration = null,
                progressIndex = 0
            )
            detailScreenViewModel.setCurrentItem(item)
            cinePlusViewModel.selectItem(item)
            cinePlusViewModel.setItemImageUrl(item.image.orEmpty())
            cinePlusViewModel.pausePlayer()

            onPlayButtonClicked()
            homeViewModel.setFocusedItem(FocusableItem.FEATURED_BUTTONS)
        },
        text = buttonLabel,

        icon = R.drawable.ic_play
    )
}

@Composable
private fun PlayButtonContent(
    cinePlusViewModel: CinePlusViewModel,
    homeViewModel: HomeViewModel,
    onBackAction: () -> Unit,
    focusedItemState: State<FocusableItem?>,
    focusRequesterState: State<FocusRequester>,
    isMuted : State<Boolean>
) {
    // This button has no focus requester of its own, so it can only be reached by directional
    // movement from the link button.
    PrimaryButton(
        modifier = Modifier
            .onKeyEvent {
                if (it.type == KeyEventType.KeyDown) processBackKey(it, homeViewModel, onBackAction) else false
            }
            .onFocusChanged {
                // On losing focus, a coroutine on the view model scope yields once before it
                // checks the target. If the target still reads FEATURED_BUTTONS, focus is sent to
                // the link button; if a key such as Left has changed the target to CATEGORY_LIST,
                // focus is left where it went.
                if (!it.isFocused) {
                    // Give focus back to the banner buttons if they are still the requested target.
                    cinePlusViewModel.viewModelScope.launch {
                        yield()
                        if (focusedItemState.value == FocusableItem.FEATURED_BUTTONS) {
                            focusRequesterState.value.requestFocus()
                        }
                    }
                } else {
                    // Gaining focus records the same target as the link button, so both buttons
                    // count as one focus group for the home screen.
                    homeViewModel.setFocusedItem(FocusableItem.FEATURED_BUTTONS)
                }
            },
        onClick = {
            cinePlusViewModel.toggleMuteState()
        },
        text = if (isMuted.value) "Unmute" else "Mute",

        icon = if (isMuted.value) R.drawable.ic_unmute else R.drawable.ic_mute
    )
}

// Back runs the back action and consumes the event; Left hands focus to the category list.
private fun processBackKey(
    event: KeyEvent,
    homeViewModel: HomeViewModel,
    onBackAction: () -> Unit
): Boolean {
    // Back is consumed here, so no other handler sees it after the back action runs.
    if (event.key == Key.Back) {
        onBackAction()
        return true
    }
    // Left changes the focus target to the category list but still returns false, so normal focus
    // movement for the event goes ahead.
    if (event.key == Key.DirectionLeft) {
        homeViewModel.setFocusedItem(FocusableItem.CATEGORY_LIST)
    }
    // Every key other than Back goes unconsumed, including Left after it updates the target.
    return false
}
