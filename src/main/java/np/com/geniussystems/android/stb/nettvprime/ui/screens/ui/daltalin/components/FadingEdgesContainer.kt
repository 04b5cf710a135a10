/*
 * Draws its content, then masks the result with a vertical black gradient in BlendMode.DstIn, so
 * each pixel keeps the content's colour times the gradient's alpha. Because the layer is
 * composited offscreen, the mask acts on this box's own pixels only. A progress value animates
 * once from 0 to 1 after the first composition and scales both the faded band sizes and the
 * transparency of the outer edges.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components

import androidx.compose.animation.core.Easing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.graphicsLayer

/**
 * Fades its content out towards the top and bottom edges: [topFraction] and [bottomFraction] of
 * the height, growing in over [durationMillis] with [easing] when first shown.
 */
@Composable
internal fun FadingEdgesContainer(
    topFraction: Float,
    bottomFraction: Float,
    durationMillis: Int,
    easing: Easing,
    content: @Composable () -> Unit,
) {
    // Starting false means the first frame has progress 0 and the tween has a starting point.
    // Because the flag is remembered, the fade-in runs once each time the container enters
    // composition, not on every recomposition.
    var shown by remember { mutableStateOf(false) }
    // Keyed on Unit, the effect runs only once, after the first composition; flipping the flag
    // starts the animation towards 1.
    LaunchedEffect(Unit) { shown = true }
    val progress by animateFloatAsState(
        targetValue = if (shown) 1f else 0f,
        animationSpec = tween(durationMillis = durationMillis, easing = easing),
        label = "fadingEdges",
    )
    // Offscreen compositing keeps DstIn confined to this layer. Without it, the mask would also
    // erase whatever was drawn behind the box.
    Box(
        modifier = Modifier
            .graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen }
            .drawWithContent {
                drawContent()
                // Example: topFraction 0.2 at progress 0.5 puts the top stop at 0.1. The 0.5 cap
                // keeps the top stop from passing the middle, which keeps the stops in order
                // against the bottom one.
                val top = (topFraction * progress).coerceIn(0f, 0.5f)
                val bottom = (bottomFraction * progress).coerceIn(0f, 0.5f)
                // At progress 0 both edges have alpha 1, so the content shows unfaded. At progress
                // 1 the edges are fully transparent and fade to full opacity at the top and bottom
                // stops.
                drawRect(
                    brush = Brush.verticalGradient(
                        0f to Color.Black.copy(alpha = 1f - progress),
                        top to Color.Black,
                        1f - bottom to Color.Black,
                        1f to Color.Black.copy(alpha = 1f - progress),
                    ),
                    blendMode = BlendMode.DstIn,
                )
            },
    ) {
        // The content is drawn by drawContent above, before the mask rectangle.
        content()
    }
}
