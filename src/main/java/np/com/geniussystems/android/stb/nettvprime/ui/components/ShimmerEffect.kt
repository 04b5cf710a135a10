/*
 * Draws an animated loading placeholder. An infinite transition moves the end x of a linear
 * gradient of ShimmerColors, which sweeps a diagonal band across a Box fill clipped to the given
 * shape.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import theme.ShimmerColors

@Composable
fun ShimmerEffect(
    modifier: Modifier = Modifier,
    gradientWidth: Int = 500,
    height: Float = 270f,
    durationMillis: Int = 1000,
    shape: RoundedCornerShape
) {
    val shimmerColor = ShimmerColors
    val infiniteTransition = rememberInfiniteTransition(label = "")

    // The end x moves linearly from 0 to durationMillis + gradientWidth over durationMillis ms,
    // then jumps back to 0. With the defaults it runs from 0 to 1500 in 1000 ms.
    val startOffsetX by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = (durationMillis + gradientWidth).toFloat(),
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = durationMillis, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "Shimmer loading animation"
    )

    // The start sits gradientWidth to the left of the end, so the band stays 500 wide by default.
    // At startOffsetX 750 it runs from (250, 0) to (750, 270), and height sets the slant.
    val brush = Brush.linearGradient(
        colors = ShimmerColors,
        start = Offset(startOffsetX - gradientWidth, 0.0f),
        end = Offset(startOffsetX, height)
    )

    // matchParentSize makes the Spacer fill the Box, so the visible size comes only from the
    // caller's modifier.
    Box(modifier = modifier) {
        Spacer(
            modifier = Modifier
                .matchParentSize()
                .background(brush = brush, shape = shape)
        )
    }
}
