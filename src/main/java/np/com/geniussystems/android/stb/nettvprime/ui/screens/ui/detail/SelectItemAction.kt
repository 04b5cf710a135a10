package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.detail

import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DetailScreenViewModel

/** Passes the item's index to the detail screen view model. */
internal class SelectItemAction(
    private val viewModel: DetailScreenViewModel,
    private val index: Int
) : () -> Unit {
    private fun selectItem() {
        // The index is fixed at construction, so each instance always selects the same season.
        viewModel.setSelectedSeason(index)
    }

    override fun invoke() {
        selectItem()
    }
}
