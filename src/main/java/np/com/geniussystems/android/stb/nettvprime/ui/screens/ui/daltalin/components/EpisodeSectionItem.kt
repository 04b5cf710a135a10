/*
 * Wraps the pagination skeleton row as a callable item-content object. invoke passes the four
 * sizes given at construction, in the same order, to EpisodePaginationSkeletonItem.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

/** Item content that shows the episode pagination skeleton. */
internal class EpisodeSectionItem(
    private val thumbnailWidth: Dp,
    private val thumbnailHeight: Dp,
    private val rowHeight: Dp,
    private val spacing: Dp,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The skeleton gets the same sizes on every call, so each placeholder row looks identical.
        EpisodePaginationSkeletonItem(thumbnailWidth, thumbnailHeight, rowHeight, spacing)
    }
}
