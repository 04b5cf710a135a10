package np.com.geniussystems.android.stb.nettvprime.ui.components

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.gestures.BringIntoViewSpec
import androidx.compose.foundation.gestures.LocalBringIntoViewSpec
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember

/**
 * Gives `content` a scroll spec that moves focused items to a fixed fraction of the viewport
 * instead of scrolling as little as possible.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun PositionFocusedItemInLazyLayout(fraction: Float = 0.3f, offset: Float = 0.0f, durationMillis: Int = 220, content: @Composable () -> Unit) {
    // Keyed on all three parameters, so the spec is rebuilt only when one of them changes.
    val bringIntoViewSpec: BringIntoViewSpec = remember(fraction, offset, durationMillis) {
        object: BringIntoViewSpec {
            override val scrollAnimationSpec: AnimationSpec<Float> =
                tween(durationMillis = durationMillis, easing = FastOutSlowInEasing)

            // Places the focused item at `fraction` of the container, moved back by `offset` of its
            // own size; an item that fits but would pass the container's end is aligned to that end.
            override fun calculateScrollDistance(
                targetOffset: Float,
                size: Float,
                containerSize: Float
            ): Float {
                val adjustedOffset = containerSize*fraction - offset*size
                val finalOffset = when {
                    // E.g. container 1000, size 200, offset 0: fraction 0.3 gives 300, leaving 700
                    // of room, so 300 stands; fraction 0.9 gives 900, leaving only 100, so the
                    // item goes to 800 and ends flush with the container. Items larger than the
                    // container always use adjustedOffset.
                    size <= containerSize && (containerSize - adjustedOffset) < size -> containerSize - size
                    else -> adjustedOffset
                }
                // Distance that moves the item's leading edge from targetOffset to finalOffset.
                return targetOffset - finalOffset
            }
        }
    }
    CompositionLocalProvider(LocalBringIntoViewSpec provides bringIntoViewSpec, content = content)
}

/**
 * Same spec as PositionFocusedItemInLazyLayout; keep both calculations identical.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun PositionFocusedItemInLazyLayoutRow(fraction: Float = 0.3f, offset: Float = 0.0f, durationMillis: Int = 220, content: @Composable () -> Unit) {
    val bringIntoViewSpec: BringIntoViewSpec = remember(fraction, offset, durationMillis) {
        object: BringIntoViewSpec {
            override val scrollAnimationSpec: AnimationSpec<Float> =
                tween(durationMillis = durationMillis, easing = FastOutSlowInEasing)

            // Places the focused item at `fraction` of the container, moved back by `offset` of its
            // own size; an item that fits but would pass the container's end is aligned to that end.
            override fun calculateScrollDistance(
                targetOffset: Float,
                size: Float,
                containerSize: Float
            ): Float {
                val adjustedOffset = containerSize*fraction - offset*size
                val finalOffset = when {
                    size <= containerSize && (containerSize - adjustedOffset) < size -> containerSize - size
                    else -> adjustedOffset
                }
                return targetOffset - finalOffset
            }
        }
    }
    CompositionLocalProvider(LocalBringIntoViewSpec provides bringIntoViewSpec, content = content)
}
