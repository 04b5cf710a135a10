package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.gestures.BringIntoViewSpec

@OptIn(ExperimentalFoundationApi::class)
internal class NoScrollBringIntoViewSpec : BringIntoViewSpec {
    /**
     * Returning zero keeps the container still when children gain focus, so any scrolling must be
     * driven through the list state.
     */
    override fun calculateScrollDistance(offset: Float, size: Float, containerSize: Float): Float {
        return 0f   // never scroll to bring a focused child into view
    }
}
