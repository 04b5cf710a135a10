/*
 * Supplies the content for placeholder grid cells. Every cell draws the same skeleton card, sized
 * from two floats converted to dp.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

/** Grid item content that draws a skeleton card while items are loading. */
internal class ItemContentLambda(
    private val skeletonWidth: Float,
    private val skeletonHeight: Float,
) : @Composable (LazyGridItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        items: LazyGridItemScope,
        index: Int,
    ) {
        // The scope and index are ignored, so all placeholder cells come out identical.
        DaltaLinViewMoreSkeletonCard(
            skeletonWidth.dp,
            skeletonHeight.dp,
        )
    }
}
