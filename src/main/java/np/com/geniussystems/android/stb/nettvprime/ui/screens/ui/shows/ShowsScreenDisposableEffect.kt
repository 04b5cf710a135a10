/*
 * Cleanup result for a DisposableEffect. On dispose it removes the runnable currently held in
 * pendingState from handler's queue, then sets the top loading flag on the view model to false.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.shows

import android.os.Handler
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.CinePlusViewModel

class ShowsScreenDisposableEffect(
    private val cinePlusViewModel: CinePlusViewModel,
    private val pendingState: MutableState<Runnable?>,
    private val handler: Handler,
) : DisposableEffectResult {
    override fun dispose() {
        // The state is read at dispose time, so the most recently stored runnable is the one
        // cancelled; a null value skips the removal.
        readPendingRunnable(pendingState)?.let(handler::removeCallbacks)
        cinePlusViewModel.setTopLoading(false)
    }
}

private fun readPendingRunnable(state: MutableState<Runnable?>): Runnable? = state.value
