/*
 * Draws one button of the detail screen's button row as a lazy list item, driven by remote keys.
 * The class is built once with the row's shared state, and invoke is then called for each list
 * position. It maps the position to a button and its original index, picks the focus requester for
 * that index, and gives SecondaryButton a modifier that sends the left, right, enter and back keys
 * to separate action objects. Every button drawn by the same instance shares the focus index,
 * toast, delete-dialog and loading states.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.detail

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester

import domain.CinePlusItem

import kotlin.collections.IndexedValue

import np.com.geniussystems.android.stb.nettvprime.data.model.detail_screen.DetailScreenButton
import np.com.geniussystems.android.stb.nettvprime.data.model.screen.Screen
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.CategoryDetailModel
import np.com.geniussystems.android.stb.nettvprime.ui.components.SecondaryButton
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.CinePlusViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DetailScreenViewModel
import np.com.geniussystems.android.stb.nettvprime.utils.remoteKeyDown
import np.com.geniussystems.android.stb.nettvprime.utils.shs
class DetailButtonItem(
    private val items: List<IndexedValue<DetailScreenButton>>,
    private val itemFocusRequesters: List<FocusRequester>,
    private val focusedButtonIndex: State<Int>,
    private val buttonList: List<DetailScreenButton>,
    private val viewModel: CinePlusViewModel,
    private val categoryDetailDelegate: State<CategoryDetailModel?>,
    private val toastMessage: MutableState<String>,
    private val showToast: MutableState<Boolean>,
    private val featureCinePlusItem: CinePlusItem?,
    private val categoryName: String,
    private val childrenIndex: Int,
    private val episodeIndex: Int,
    private val route: (Screen) -> Unit,
    private val detailScreenViewModel: DetailScreenViewModel,
    private val onBackPressed: () -> Unit,
    private val detailViewMoreFocusRequester: FocusRequester,
    private val openConfirmDeleteContinueWatchingDialog: MutableState<Boolean>,
    private val isLoadingDelegate: State<Boolean>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index is the position in the list, while buttonIndex is the index stored in the
        // IndexedValue; with items [(0, A), (2, C)], position 1 gives buttonIndex 2 and button C.
        val (buttonIndex, button) = items[index]
        // itemFocusRequesters is looked up by buttonIndex, not by position, so it needs an entry
        // for every original index or this line throws.
        val focusRequester = itemFocusRequesters[buttonIndex]
        // The enter action is built from this button along with the toast, dialog, route and
        // category state passed to the class.
        val onEnter = DetailScreenButtonAction(
            viewModel,
            button,
            toastMessage,
            showToast,
            childrenIndex,
            episodeIndex,
            featureCinePlusItem,
            route,
            detailScreenViewModel,
            openConfirmDeleteContinueWatchingDialog,
            categoryDetailDelegate,
            categoryName
        )

        // Reading isLoadingDelegate.value here makes the button recompose whenever the loading
        // state changes.
        SecondaryButton(
            Modifier
                .focusRequester(focusRequester)
                .remoteKeyDown(
                    onLeft = FocusPreviousAction(
                        focusedButtonIndex,
                        itemFocusRequesters,
                        detailViewMoreFocusRequester
                    ),
                    onRight = FocusNextAction(
                        focusedButtonIndex,
                        buttonList,
                        itemFocusRequesters
                    ),
                    onEnter = onEnter,
                    onBack = BackButtonAction(onBackPressed)
                ),
            // Clicks are handled through onEnter only
            NoOpAction,
            SelectItemAction(detailScreenViewModel, buttonIndex),
            button.text,
            button.iconId,
            button.focusedIconId,
            isLoadingDelegate.value,
            false
        )

        // Spacers go only between buttons: three items get spacers after positions 0 and 1, and
        // none after the last.
        if (index < items.size - 1) {
            Spacer(modifier = Modifier.width(shs(12)))
        }
    }
}
