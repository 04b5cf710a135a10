package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.shows

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import np.com.geniussystems.android.stb.nettvprime.ui.components.DotSeparator
import np.com.geniussystems.android.stb.nettvprime.ui.components.CinePlusPaginationSkeletonRow as cinePlusPaginationSkeletonRow
import np.com.geniussystems.android.stb.nettvprime.utils.sws
@Suppress("UNCHECKED_CAST")
object ShowsScreenComposables {

    /**
     * Both lambdas are built once and shared across recompositions; the first argument is the
     * group key, the same id passed to traceEventStart.
     */
    val headerContent: (Composer, Int) -> Unit =
        composableLambdaInstance(1721551521, false, HeaderComposable) as (Composer, Int) -> Unit
    val itemContent: (LazyItemScope, Composer, Int) -> Unit =
        composableLambdaInstance(1991193567, false, ItemComposable) as (LazyItemScope, Composer, Int) -> Unit

    internal object HeaderComposable : (Composer, Int) -> Unit {
        override fun invoke(p1: Composer, p2: Int) {
            render(p1, p2)
        }

        fun render(it: Composer, i: Int) {
            // Skips only when the low two flag bits equal 2, meaning nothing changed and no forced
            // recomposition, and the composer allows skipping.
            if ((i and 3) != 2 || !it.skipping) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        1721551521,
                        i,
                        -1,
                        "np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.shows.ComposableSingletons\$ShowsScreenKt.lambda-1.<anonymous> (ShowsScreen.kt:171)"
                    )
                }
                DotSeparator(sws(4, it, 6), it, 0)
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                // A skipped body must still move past its group so the composer stays in step.
                it.skipToGroupEnd()
            }
        }
    }

    internal object ItemComposable : (LazyItemScope, Composer, Int) -> Unit {
        override fun invoke(p1: LazyItemScope, p2: Composer, p3: Int) {
            render(p1, p2, p3)
        }

        fun render(items: LazyItemScope, itemss: Composer, i: Int) {
            // Mask 17 covers the scope's change bit (16) and the force bit (1); only exactly 16
            // with a skipping composer skips.
            if (i and 17 != 16 || !itemss.skipping) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        1991193567,
                        i,
                        -1,
                        "np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.shows.ComposableSingletons\$ShowsScreenKt.lambda-2.<anonymous> (ShowsScreen.kt:477)"
                    )
                }
                cinePlusPaginationSkeletonRow(itemss, 0)
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                itemss.skipToGroupEnd()
            }
        }
    }
}
