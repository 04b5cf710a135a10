/*
 * Handles a click on a row item. It pauses playback, cancels any trailer load still pending,
 * schedules a new load for the clicked item after 3000 ms, and passes the item's image URL and the
 * item to the view model. The pending task sits in shared MutableState and is replaced on each
 * click, so when clicks come less than three seconds apart only the last item's trailer loads.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.shows

import android.os.Handler
import androidx.compose.runtime.MutableState
import domain.CinePlusItem
import kotlin.jvm.functions.Function2
import np.com.geniussystems.android.stb.nettvprime.constant.ThumbnailType
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.CinePlusViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.HomeViewModel

internal class ItemClickListener(
    private val cinePlusViewModel: CinePlusViewModel,
    private val handler: Handler,
    private val homeViewModel: HomeViewModel,
    private val index: Int,
    private val pendingRunnable: MutableState<Runnable?>
) : Function2<CinePlusItem, Int, Unit> {
    override fun invoke(item: CinePlusItem, i: Int) {
        cinePlusViewModel.pausePlayer()
        cinePlusViewModel.setTopLoading(false)
        cinePlusViewModel.clearTrailers()

        // Removing the old task first keeps at most one trailer load posted on the handler.
        readPendingRunnable(pendingRunnable)?.let { runnable ->
            handler.removeCallbacks(runnable)
        }

        // Store the new Runnable in the state.
        writePendingRunnable(pendingRunnable, PlayDelayedTask(cinePlusViewModel, item))

        // The task was written just above, so the non-null assertion holds.
        handler.postDelayed(readPendingRunnable(pendingRunnable)!!, 3000)
        // A "view_more" entry keeps the current image and selection but still updates the index
        // below.
        if (item.type != "view_more") {
            val thumbnail = (item.thumbnails
                ?.singleOrNull { it.type == ThumbnailType.XLARGE_16_9.value })
                ?.url.toString()
            cinePlusViewModel.setItemImageUrl(thumbnail)
            cinePlusViewModel.selectItem(item)
        }

        homeViewModel.setSelectedIndex(index, i)
    }

    /**
     * Binds the item at click time, so the later load uses the clicked item's id.
     */
    private class PlayDelayedTask(
        private val cinePlusViewModel: CinePlusViewModel,
        private val item: CinePlusItem
    ) : Runnable {
        /**
         * Runs on the handler's thread after the delay: loads the trailer of the item's id.
         */
        override fun run() {
            cinePlusViewModel.setTopLoading(true)
            cinePlusViewModel.loadContentTrailer(item.id)
        }
    }
}

private fun readPendingRunnable(state: MutableState<Runnable?>): Runnable? = state.value

private fun writePendingRunnable(state: MutableState<Runnable?>, runnable: Runnable?) {
    state.value = runnable
}
