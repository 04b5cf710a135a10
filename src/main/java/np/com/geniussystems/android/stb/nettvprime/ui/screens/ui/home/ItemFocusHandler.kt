/*
 * Handles item focus in a row. It pauses playback, clears trailers and schedules a trailer load
 * for that item three seconds later through a Handler, cancelling any load still pending. The
 * pending Runnable is held in a MutableState passed in, so the next focus event sharing that state
 * removes it. Items other than "view_more" also set the hero image and the selected item, and the
 * focused position is saved for this row in every case.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.home

import android.os.Handler
import androidx.compose.runtime.MutableState
import domain.CinePlusItem
import np.com.geniussystems.android.stb.nettvprime.constant.ThumbnailType
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.CinePlusViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.HomeViewModel

internal class ItemFocusHandler(
    private val viewModel: CinePlusViewModel,
    private val handler: Handler,
    private val homeViewModel: HomeViewModel,
    private val index: Int,
    private val pendingRunnable: MutableState<Runnable?>
) : (CinePlusItem, Int) -> Unit {

    fun onItemFocused(item: CinePlusItem, i: Int) {
        viewModel.pausePlayer()
        viewModel.setTopLoading(false)
        viewModel.clearTrailers()

        // Only the most recently focused item gets its trailer loaded after the delay
        pendingRunnable.getPendingRunnable()?.let { handler.removeCallbacks(it) }
        pendingRunnable.setPendingRunnable(Runnable {
            viewModel.setTopLoading(true)
            viewModel.loadContentTrailer("${item.id}")
        })

        // The delay is in milliseconds, and the !! reads the Runnable set just above. If focus
        // moves within 3000 ms, the next call removes it before it runs.
        handler.postDelayed(pendingRunnable.getPendingRunnable()!!, 3000)

        // view_more entries still schedule a trailer load with their id and save the index; only
        // the image and selection are skipped.
        if (item.type != "view_more") {
            val imageUrl =
                item.images?.singleOrNull { it.type == ThumbnailType.XLARGE_16_9.value }?.url
            viewModel.setItemImageUrl(imageUrl.orEmpty())
            viewModel.selectItem(item)
        }
        // i is the item position within the row, stored under this row's index.
        homeViewModel.setSelectedIndex(index, i)
    }

    override fun invoke(p1: CinePlusItem, p2: Int) = onItemFocused(p1, p2)
}

private fun MutableState<Runnable?>.getPendingRunnable(): Runnable? = value

private fun MutableState<Runnable?>.setPendingRunnable(runnable: Runnable?) {
    value = runnable
}
