/*
 * Lets a DisposableEffect return this object, so that when the effect leaves composition, dispose
 * detaches the global-layout listener from its observer.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.search

import android.view.ViewTreeObserver
import androidx.compose.runtime.DisposableEffectResult

class GlobalLayoutDisposable(
    private val observer: ViewTreeObserver,
    private val listener: ViewTreeObserver.OnGlobalLayoutListener
) : DisposableEffectResult {
    override fun dispose() {
        observer.removeOnGlobalLayoutListener(listener)
    }
}
