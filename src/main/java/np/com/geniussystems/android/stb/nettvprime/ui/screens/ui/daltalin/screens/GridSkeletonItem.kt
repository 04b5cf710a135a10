/*
 * Private composable that draws a single placeholder card of the given width and height, for one
 * grid cell.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

/**
 * Renders a single skeleton item in the grid
 */
@Composable
private fun LazyGridItemScope.GridSkeletonItem(
    index: Int,
    cardWidth: Dp,
    cardHeight: Dp,
) {
    // Both sizes pass straight through to the skeleton card.
    DaltaLinViewMoreSkeletonCard(
        width = cardWidth,
        height = cardHeight,
    )
}
