/*
 * Handles focus moving onto an item in a row and delays the trailer. Each focus pauses the player,
 * clears the top loading flag and trailers, then posts a FocusDelayRunnable on the shared handler.
 * The pendingRunnable state holds the one runnable still waiting. A trailer therefore loads only
 * when focus rests on one item for 3000 ms. Focus on A at 0 s and on B at 1 s cancels A's run, and
 * B's trailer starts at 4 s.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.movies

import android.os.Handler
import androidx.compose.runtime.MutableState
import domain.CinePlusItem
import np.com.geniussystems.android.stb.nettvprime.constant.ThumbnailType
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.CinePlusViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.HomeViewModel

class FocusChangeListener(
    private val cinePlusViewModel: CinePlusViewModel,
    private val handler: Handler,
    private val homeViewModel: HomeViewModel,
    private val categoryIndex: Int,
    private val pendingRunnable: MutableState<Runnable?>
) : (CinePlusItem, Int) -> Unit {
    override fun invoke(item: CinePlusItem, itemIndex: Int) {
        onItemFocused(item, itemIndex)
    }

    fun onItemFocused(item: CinePlusItem, itemIndex: Int) {
        cinePlusViewModel.pausePlayer()
        cinePlusViewModel.setTopLoading(false)
        cinePlusViewModel.clearTrailers()
        // The old runnable must be removed before it is replaced, because its reference is lost
        // once the state holds the new one.
        pendingRunnable.value
            ?.let { handler.removeCallbacks(it) }
        pendingRunnable.value =
            FocusDelayRunnable(
                cinePlusViewModel,
                item
            )

        handler.postDelayed(pendingRunnable.value!!, 3000L)
        if (item.type != "view_more") {
            // singleOrNull gives null for zero or several 16:9 images, so the URL becomes an empty
            // string.
            val image = item.images?.singleOrNull {
                it.type == ThumbnailType.XLARGE_16_9.value
            }
            cinePlusViewModel.setItemImageUrl(image?.url.orEmpty())
            "Focus Change ${item.name}"
            cinePlusViewModel.selectItem(item)
        }
        // The selected index is stored even for "view_more" items, which skip the image and item
        // selection.
        homeViewModel.setSelectedIndex(categoryIndex, itemIndex)
    }

    class FocusDelayRunnable(
        private val cinePlusViewModel: CinePlusViewModel,
        private val item: CinePlusItem
    ) : Runnable {
        override fun run() {
            cinePlusViewModel.setTopLoading(true)
            cinePlusViewModel.loadContentTrailer(item.id.toString())
        }
    }
}
