/*
 * Wraps content so that scrollable and lazy layouts inside it bring a focused child to a fixed
 * fraction of the viewport instead of the default position. The caller's values go into a
 * remembered BringIntoViewSpec, which is supplied through LocalBringIntoViewSpec. Each
 * bring-into-view request then calls calculateScrollDistance for the distance and animates the
 * scroll with the spec's tween.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components

import androidx.compose.animation.core.Easing
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.gestures.BringIntoViewSpec
import androidx.compose.foundation.gestures.LocalBringIntoViewSpec
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.animation.core.LinearEasing

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun DaltaLinPositionFocusedItemInLazyLayout(
    parentFraction: Float = 0.1f,
    childFraction: Float = 0f,
    bringIntoViewRequesterDelay: Int = 50,
    bringIntoViewRequesterAnimationSpec: Easing = LinearEasing,
    content: @Composable () -> Unit,
) {
    CompositionLocalProvider(
        LocalBringIntoViewSpec provides rememberDaltaLinBringIntoViewSpec(
            parentFraction = parentFraction,
            childFraction = childFraction,
            animationDelay = bringIntoViewRequesterDelay,
            animationSpec = bringIntoViewRequesterAnimationSpec,
        ),
        content = content
    )
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun rememberDaltaLinBringIntoViewSpec(
    parentFraction: Float,
    childFraction: Float,
    animationDelay: Int,
    animationSpec: Easing,
): BringIntoViewSpec {
    // The spec is rebuilt only when one of the four keys changes, so recompositions with the same
    // values reuse one object.
    return remember(parentFraction, childFraction, animationDelay, animationSpec) {
        // The delay value is used as the tween's duration in milliseconds, not as a wait before it
        // starts.
        val spec = tween<Float>(
            durationMillis = animationDelay,
            easing = animationSpec
        )

        object : BringIntoViewSpec {
            override val scrollAnimationSpec: TweenSpec<Float> = spec

            // Keeps the focused child at parentFraction of the container, or aligns its end
            // with the container's end when it would not fit there.
            override fun calculateScrollDistance(
                offset: Float,
                size: Float,
                containerSize: Float
            ): Float {
                val childSmallerThanParent = size <= containerSize
                val parentMainAxis = containerSize

                val childLeadingEdge = parentMainAxis * parentFraction
                val childAbsoluteLeadingEdge = childFraction * size
                val leadingEdgeOffset = childLeadingEdge - childAbsoluteLeadingEdge

                // Example with containerSize 1000, parentFraction 0.1 and childFraction 0, so
                // leadingEdgeOffset is 100. A 200 px child fits in the remaining 900 px, so the
                // target is 100. A 950 px child does not fit, so the target is 50 and its end
                // meets the container's end. A child larger than the container keeps 100.
                val targetForLeadingEdge = if (childSmallerThanParent && containerSize - leadingEdgeOffset < size) {
                    containerSize - size
                } else {
                    leadingEdgeOffset
                }

                // For a child at offset 500 with target 100 this returns 400. A positive value
                // scrolls forward and a negative one scrolls back.
                return offset - targetForLeadingEdge
            }
        }
    }
}
