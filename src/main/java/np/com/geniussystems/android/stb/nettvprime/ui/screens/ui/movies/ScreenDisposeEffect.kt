/*
 * Runs cleanup when the movies screen leaves composition: it cancels any queued handler callback
 * and turns off the top loading flag.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.movies

import android.os.Handler

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.CinePlusViewModel

/**
 * Removes the pending callback and clears the loading state when the screen is disposed.
 */
class ScreenDisposeEffect(
    private val model: CinePlusViewModel,
    private val pendingRunnable: MutableState<Runnable?>,
    private val handler: Handler
) : DisposableEffectResult {
    override fun dispose() {
        // Reads the state value at dispose time; if nothing is pending, nothing is removed.
        pendingRunnable.getPendingRunnable()?.let { handler.removeCallbacks(it) }
        model.setTopLoading(false)
    }
}

private fun MutableState<Runnable?>.getPendingRunnable(): Runnable? = value
