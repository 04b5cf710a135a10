/*
 * Private composable that draws one placeholder card of the given size, for a grid cell whose
 * content is still loading.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

/**
 * Renders a skeleton placeholder for grid cards
 */
@Composable
private fun LazyGridItemScope.GridLoadingSkeletonItem(
    cardWidth: Dp,
    cardHeight: Dp,
) {
    // Both sizes are forwarded unchanged.
    DaltaLinViewMoreSkeletonCard(
        width = cardWidth,
        height = cardHeight,
    )
}
