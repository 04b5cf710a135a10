/*
 * Runs when a grid cell is reached. It writes the index into the shared focused-index state and
 * passes it to setRequestedPage. It may then ask for more data.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import domain.ItemDomain

import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DaltaLinSpecialCategoriesViewMoreViewModel

/** Records the focused item and loads the next page once it is near the end of the list. */
internal class ScrollToItemAction(
    private val index: Int,
    private val viewModel: DaltaLinSpecialCategoriesViewMoreViewModel,
    private val prefetchDistance: Int,
    private val composer: MutableIntState,
    private val items: State<List<ItemDomain>>,
    private val backEnabled: State<Boolean>,
    private val refreshing: State<Boolean>,
) : () -> Unit {
    override fun invoke() {
        composer.intValue = index
        viewModel.setRequestedPage(index)
        // With 20 items (lastIndex 19) and prefetchDistance 5, focusing index 14 or later calls
        // loadNextPage. The call is skipped while back is enabled or a refresh is running.
        if (index >= items.value.lastIndex - prefetchDistance && !backEnabled.value && !refreshing.value) {
            viewModel.loadNextPage()
        }
    }

}
