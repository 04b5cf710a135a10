/*
 * Acts as the cleanup result of a home-screen DisposableEffect. On dispose it removes from the
 * handler any Runnable still held in the shared state, then sets the view model's top loading flag
 * to false.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.home

import android.os.Handler
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.CinePlusViewModel

class HomeScreenDisposable(
    private val model: CinePlusViewModel,
    private val pendingRunnable: MutableState<Runnable?>,
    private val handler: Handler
) : DisposableEffectResult {
    override fun dispose() {
        val _pendingRunnable = getPendingRunnable(pendingRunnable)
        if (_pendingRunnable != null) {
            handler.removeCallbacks(_pendingRunnable)
        }
        // This runs even when no Runnable is pending, so leaving the screen always clears top
        // loading.
        model.setTopLoading(false)
    }
}

private fun getPendingRunnable(state: MutableState<Runnable?>): Runnable? = state.value
