package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
/** Grid item content that draws a skeleton card while items are loading. */
internal class ItemContentLambda(
    private val skeletonWidth: Float,
    private val skeletonHeight: Float,
) : (LazyGridItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(
        items: LazyGridItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        // Skips work when the change mask and composer.skipping both allow it. The card depends only on
        // the two fixed sizes.
        if ((changed and 0x81) == 128 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // traceEventStart and traceEventEnd are both gated on isTraceInProgress(), so they run as a pair around the card.
            if (isTraceInProgress()) {
                traceEventStart(
                    -1941005002,
                    changed,
                    -1,
                    "np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens.DaltaLinSpecialCategoriesViewMoreScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (DaltaLinSpecialCategoriesViewMoreScreen.kt:390)",
                )
            }
            // The items and index arguments are ignored, so every slot draws the same skeleton at
            // the configured size.
            DaltaLinViewMoreSkeletonCard(
                skeletonWidth,
                skeletonHeight,
                composer,
                0,
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }

}
