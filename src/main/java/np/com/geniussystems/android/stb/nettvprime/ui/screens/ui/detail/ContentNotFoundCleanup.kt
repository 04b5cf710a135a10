package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.detail

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import domain.CinePlusItem

import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.CinePlusViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DetailScreenViewModel

/**
 * When the content was reported as not found, removes it from My List (showing the returned
 * message as a toast) and from the watch history.
 */
internal suspend fun removeContentNotFound(
    isContentNotFound: Boolean,
    featureCinePlusItem: CinePlusItem?,
    viewModel: CinePlusViewModel,
    detailScreenViewModel: DetailScreenViewModel,
    isInMyList: State<Boolean>,
    toastMessage: MutableState<String>,
    showToast: MutableState<Boolean>
) {
    // Returns early unless the content was reported missing and the item has an id, so nothing is
    // removed in that case.
    if (!isContentNotFound) return
    val id = featureCinePlusItem?.id ?: return

    if (isMyListState(isInMyList)) {
        viewModel.removeFromMyListById(id) { message ->
            toastMessage.value = message
            // The message is set before the flag, so it is already in place when the toast flag
            // turns on.
            showToast.value = true
        }
    }
    // This runs whether or not the item was in My List.
    detailScreenViewModel.removeContentNotFoundFromWatchHistory(id)
}

private fun isMyListState(state: State<Boolean>): Boolean = state.value
