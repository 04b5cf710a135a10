package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import domain.ItemDomain
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DaltaLinViewMoreViewModel

/**
 * Handles grid item focus and pagination trigger.
 */
internal fun GridFocusItemAction(
    index: Int,
    viewModel: DaltaLinViewMoreViewModel,
    columns: Int,
    focusIndex: MutableIntState,
    items: State<List<ItemDomain>>,
    isLoadingState: State<Boolean>,
    isLoadingMoreState: State<Boolean>,
) {
    focusIndex.intValue = index
    viewModel.setFocusIndex(index)
    // Request the next page once focus gets within one row of the end
    if (index >= items.value.lastIndex - columns && !isLoadingState.value && !isLoadingMoreState.value) {
        // With 4 columns and 20 items (lastIndex 19), any index from 15 up triggers this. An empty
        // list gives a negative bound, so any index qualifies. The loading flags stop repeat
        // requests while a load runs.
        viewModel.loadNextPage()
    }
}
