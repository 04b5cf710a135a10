package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.movies

import androidx.compose.runtime.MutableIntState
import domain.Category
import np.com.geniussystems.android.stb.nettvprime.constant.ThumbnailType
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.CinePlusViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.HomeViewModel

/**
 * When [playable] becomes true, selects the currently selected item of the active row,
 * sets its 16:9 backdrop image and marks this row as focused.
 */
class AutoplayThumbnailListener(
    private val cinePlusViewModel: CinePlusViewModel,
    private val homeViewModel: HomeViewModel,
    private val index: Int,
    private val rows: List<Category>,
    private val activeRowIndex: MutableIntState
) : (Boolean) -> Unit {
    override fun invoke(playable: Boolean) {
        onPlaybackToggled(playable)
    }

    /**
     * The item comes from the active row, at the selection stored under index. That selection must
     * be a valid position in this row's items.
     */
    fun onPlaybackToggled(playable: Boolean) {
        playable.toString()
        if (playable) {
            val item =
                rows[activeRowIndex.intValue].items[homeViewModel.getSelectedIndices()[index]]
            // firstOrNull gives null when there is no 16:9 image. The URL passed
            // on is then an empty string.
            val backdrop = item.images?.firstOrNull { it.type == ThumbnailType.XLARGE_16_9.value }
            cinePlusViewModel.setItemImageUrl(backdrop?.url.orEmpty())
            cinePlusViewModel.selectItem(item)
            homeViewModel.setFocusedIndex(index)
        }
    }
}
