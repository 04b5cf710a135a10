package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

private val easing = CubicBezierEasing(0.0f, 0.0f, 0.2f, 1f)

/**
 * Moving border overlay drawn over the tile at [focusedIndex].
 *
 * Only grids wired with [rememberDaltaLinGridSelectorState] + [trackItemBounds] show this.
 *
 * Animates position + size with [durationMs] and [easing]. [cols] lets the overlay snap (no
 * slide) on row transitions, so it never traverses tiles in between.
 */
@Composable
fun DaltaLinGridSelectorOverlay(
    state: DaltaLinImageHolder,
    focusedIndex: Int,
    shape: Shape,
    color: Color,
    widthDp: Dp = 2.dp,
    durationMs: Int = 250,
    cols: Int = 1
) {
    val bounds = state.sizes[focusedIndex]
    val alpha by animateFloatAsState(
            targetValue = if (bounds != null) 1f else 0f,
            animationSpec = tween(durationMillis = 200, easing = easing),
            label = "daltaLinGridSelectorAlpha"
        )
    // The alpha animation sits before this early return so its state survives compositions where
    // the focused tile has no recorded bounds yet.
    val focusedBounds = bounds ?: return

    val density = LocalDensity.current

    // The initial values come only from the first recorded bounds; every later target goes through
    // the effect below.
    val offsetAnim = remember { Animatable(focusedBounds.topLeft, Offset.VectorConverter) }
    val widthAnim = remember { Animatable(with(density) { focusedBounds.width.toDp() }, Dp.VectorConverter) }
    val heightAnim = remember { Animatable(with(density) { focusedBounds.height.toDp() }, Dp.VectorConverter) }
    // Index of the previously focused tile, used to choose between sliding and snapping.
    var lastFocusedIndex by remember { mutableIntStateOf(focusedIndex) }

    // Keeps the row division below from dividing by zero when cols is 0 or negative.
    val cols = cols.coerceAtLeast(1)

    // A change to any key cancels this effect and its child animations, so a new target restarts
    // from the current animated values.
    LaunchedEffect(focusedBounds, focusedIndex, cols) {
        val targetWidth = with(density) { focusedBounds.width.toDp() }
        val targetHeight = with(density) { focusedBounds.height.toDp() }

        val isFocusChanged = focusedIndex != lastFocusedIndex
        // Rows come from integer division: with cols = 4, moving from index 3 (row 0) to index 4
        // (row 1) snaps instead of sliding.
        val isRowChange = isFocusChanged && (focusedIndex / cols != lastFocusedIndex / cols)
        // Updated before branching so the next run compares against this focus, whichever branch
        // runs.
        lastFocusedIndex = focusedIndex

        if (!isFocusChanged || isRowChange) {
            // First match, no focus change, or row transition:
            // snap so the overlay never slides across the tiles in between.
            offsetAnim.snapTo(focusedBounds.topLeft)
            widthAnim.snapTo(targetWidth)
            heightAnim.snapTo(targetHeight)
        } else {
            // Animate all three properties concurrently for the exact same duration
            launch { offsetAnim.animateTo(focusedBounds.topLeft, tween(durationMillis = durationMs, easing = easing)) }
            launch { widthAnim.animateTo(targetWidth, tween(durationMillis = durationMs, easing = easing)) }
            launch { heightAnim.animateTo(targetHeight, tween(durationMillis = durationMs, easing = easing)) }
        }
    }

    Box(
        modifier = Modifier
            .offset { IntOffset(offsetAnim.value.x.roundToInt(), offsetAnim.value.y.roundToInt()) }
            .width(widthAnim.value)
            .height(heightAnim.value)
            .graphicsLayer { this.alpha = alpha }
            .border(width = widthDp, color = color, shape = shape)
    )
}

@Composable
fun rememberDaltaLinGridSelectorState(): DaltaLinImageHolder = remember { DaltaLinImageHolder() }

/**
 * Tiles record bounds only after this root has been positioned at least once.
 */
fun Modifier.trackLayoutCoordinates(state: DaltaLinImageHolder): Modifier =
    onGloballyPositioned { state.coordinates = it }

/** On layout, measure this tile's rect relative to the overlay root and store under [focusedIndex]. */
fun Modifier.trackItemBounds(state: DaltaLinImageHolder, focusedIndex: Int): Modifier =
    onGloballyPositioned { coords ->
        val root = state.coordinates ?: return@onGloballyPositioned
        // Both coordinates must be attached before localPositionOf can relate them, so detached
        // tiles are not recorded.
        if (coords.isAttached && root.isAttached) {
            // The rect is expressed relative to the coordinates from trackLayoutCoordinates, and
            // the overlay applies it as its own offset.
            val topLeft = root.localPositionOf(coords, Offset.Zero)
            state.sizes[focusedIndex] =
                Rect(topLeft, Size(coords.size.width.toFloat(), coords.size.height.toFloat()))
        }
    }
