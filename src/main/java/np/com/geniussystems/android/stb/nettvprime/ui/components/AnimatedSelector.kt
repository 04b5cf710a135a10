/*
 * Draws a rounded focus border that slides to a given horizontal position and wraps a card plus a
 * gap on every side, and composes nothing unless showSelector is true. Sizes are converted from Dp
 * to pixels so gaps and reductions can be added as whole pixels, then converted back to Dp for the
 * animations. The x position always animates, but the width and height animate only for
 * non-episode cards.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import theme.SelectorBorderColor
import np.com.geniussystems.android.stb.nettvprime.utils.shdp
import np.com.geniussystems.android.stb.nettvprime.utils.swdp

@Composable
fun AnimatedSelector(
    position: IntOffset? = null,
    showSelector: Boolean = false,
    isEpisode: Boolean = false,
    horizontalGap: Dp = 0.dp,
    verticalGap: Dp = 0.dp
) {
    if (showSelector) {
        // One 300 ms linear spec is shared by every animation below, so the border moves and
        // resizes in step.
        val tween = tween<Dp>(durationMillis = 300, easing = LinearEasing)
        val density = LocalDensity.current

        val selectorWidth = if (isEpisode) 120.swdp else 196.swdp
        val selectorHeight = if (isEpisode) 160.shdp else 100.shdp
        val widthReduction = 16.swdp

        val horizontalGapPx = with(density) { horizontalGap.roundToPx() }
        val verticalGapPx = with(density) { verticalGap.roundToPx() }
        val widthPx = with(density) { selectorWidth.roundToPx() }
        val heightPx = with(density) { selectorHeight.roundToPx() }

        // the border surrounds the item with the gap on each side
        val targetWidth = with(density) { (widthPx - widthReduction.roundToPx() + horizontalGapPx * 2).toDp() }
        // For example, a 196 px card with a 16 px reduction and an 8 px gap gives 196 - 16 + 16 =
        // 196 px wide, and a 100 px card with a 10 px gap gives 120 px tall.
        val targetHeight = with(density) { (heightPx + verticalGapPx * 2).toDp() }

        // Shifting left by the gap centres the border around the card. A null position counts as x
        // = 0, so the border sits at minus the gap.
        val positionX by animateDpAsState(
            targetValue = with(density) { ((position?.x ?: 0) - horizontalGapPx).toDp() },
            animationSpec = tween,
            label = "Focus border animation"
        )

        // The target depends only on verticalGap, so this animates only when the gap changes.
        val paddingBetweenBorderY by animateDpAsState(
            targetValue = with(density) { (-verticalGapPx).toDp() },
            animationSpec = tween,
            label = "Focus border vertical gap animation"
        )

        // Episode cards take the target size at once, with no resize animation.
        val animatedHeight = if (!isEpisode) animateDpAsState(targetHeight, tween, label = "").value else targetHeight
        val animatedWidth = if (!isEpisode) animateDpAsState(targetWidth, tween, label = "").value else targetWidth

        Box(
            modifier = Modifier
                .offset {
                    // The animated values are read inside the offset lambda, so a moving border is
                    // applied when the layout is placed.
                    IntOffset(
                        x = positionX.roundToPx(),
                        y = paddingBetweenBorderY.roundToPx()
                    )
                }
                .height(animatedHeight)
                .width(animatedWidth)
                .border(
                    2.swdp,
                    SelectorBorderColor,
                    RoundedCornerShape(12.swdp)
                )
        )
    }
}
