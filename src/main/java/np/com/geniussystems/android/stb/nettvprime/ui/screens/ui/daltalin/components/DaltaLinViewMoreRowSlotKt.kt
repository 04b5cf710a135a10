/*
 * Draws the "View more" tile that ends a row of cards, in one of three DaltaLinCardShape sizes.
 * DaltaLinViewMoreRowSlot picks a size and a corner radius from the shape and animates a focus
 * border width. It hands both to daltaLinKeyNavigationBorder, which stacks the rounded overlay, an
 * optional border, focus hooks and D-pad key handling onto the caller's modifier. ViewMoreContent
 * then lays out the circled chevron and labels with per-shape measurements. DaltaLinViewMoreCard
 * feeds the slot fixed values: no border, empty move callbacks and a FocusRequester of its own.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateDp
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Icon
import androidx.tv.material3.Text
import np.com.geniussystems.android.stb.nettvprime.R
import theme.FocusBorderColor
import np.com.geniussystems.android.stb.nettvprime.utils.shdp
import np.com.geniussystems.android.stb.nettvprime.utils.ssp
import np.com.geniussystems.android.stb.nettvprime.utils.swdp

/**
 * These are shared by every shape: a faint white wash behind the whole tile, a slightly stronger
 * one inside the icon circle, and dimmed text for the secondary label.
 */
private val SubtleOverlayColor = Color.White.copy(alpha = 0.08f)
private val FocusOverlayColor = Color.White.copy(alpha = 0.1f)
private val ExploreTextColor = Color.White.copy(alpha = 0.55f)

/**
 * "View more" card sized for the given [shape], with D-pad navigation and an animated focus border.
 */
@Composable
fun DaltaLinViewMoreRowSlot(
    shape: DaltaLinCardShape,
    focusRequester: FocusRequester,
    focusable: Boolean,
    showBorder: Boolean,
    focused: Boolean,
    index: Int,
    onMoveLeft: () -> Unit,
    onMoveRight: () -> Unit,
    onMoveUp: () -> Unit,
    onMoveDown: () -> Unit,
    onFocused: () -> Unit,
    onSelect: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The target is true only when the tile is focused and borders are enabled, so with showBorder
    // false the animated width stays at 0 whatever focused says.
    val transition = updateTransition(
        targetState = focused && showBorder,
        label = "daltaLinViewMoreBorder",
    )
    // The width moves between 0.dp and 3.swdp over 200 ms each time the target flips, so the
    // border grows or shrinks rather than snapping.
    val borderW by transition.animateDp(
        transitionSpec = {
            tween(
                durationMillis = 200,
                easing = FastOutSlowInEasing,
            )
        },
        label = "borderW",
    ) { if (it) 3.swdp else 0.dp }

    // Enter and D-pad center invoke this wrapper, not onSelect directly.
    val onSelectGuarded = rememberDaltaLinGuardedSelect(onSelect)

    // The size modifiers come after the caller's modifier. Portrait fixes only the width and
    // derives the height from the 0.68 ratio: 120 / 0.68 gives about 176.5 in the same scaled
    // units.
    val base = when (shape) {
        DaltaLinCardShape.LANDSCAPE_16_9 -> modifier.width(DaltaLinLandscapeCardWidth.swdp).height(98.shdp)
        DaltaLinCardShape.SQUARE_1_1 -> modifier.size( 120.swdp)
        DaltaLinCardShape.PORTRAIT_9_16 -> modifier.width( 120.swdp).aspectRatio( 0.68f)
    }
    // The caller's modifier stays outermost, so any key handlers it holds see preview key events
    // before the one added here.
    val containerModifier = base.daltaLinKeyNavigationBorder(
        borderWidth = borderW,
        showBorder = showBorder,
        focusable = focusable,
        focusRequester = focusRequester,
        onMoveLeft = onMoveLeft,
        onMoveRight = onMoveRight,
        onMoveUp = onMoveUp,
        onMoveDown = onMoveDown,
        onFocus = onFocused,
        onActivate = onSelectGuarded,
        shape = when (shape) {
            // The radius is 8 for portrait and square and 6 for landscape. One shape both clips
            // the background and outlines the border, so they follow the same curve.
            DaltaLinCardShape.PORTRAIT_9_16 -> RoundedCornerShape(8.swdp)
            DaltaLinCardShape.LANDSCAPE_16_9 -> RoundedCornerShape(6.swdp)
            DaltaLinCardShape.SQUARE_1_1 -> RoundedCornerShape(8.swdp)
        },
    )

    // Each branch centers the content in a Box over the same container, and only the measurements
    // differ. Landscape passes showExplore false, so it shows just the icon and the "View more"
    // line.
    when (shape) {
        DaltaLinCardShape.LANDSCAPE_16_9 -> {
            Box(
                modifier = containerModifier,
                contentAlignment = Alignment.Center,
            ) {
                ViewMoreContent(
                    boxSize = 40.swdp,
                    iconSize = 18.swdp,
                    textSize = 13f,
                    exploreTextSize = 10f,
                    iconSpacerHeight = 8.shdp,
                    spacerHeight = 2.shdp,
                    showExplore = false,
                    containerWidth = DaltaLinLandscapeCardWidth.swdp,
                )
            }
        }

        DaltaLinCardShape.SQUARE_1_1 -> {
            Box(
                modifier = containerModifier,
                contentAlignment = Alignment.Center,
            ) {
                ViewMoreContent(
                    boxSize = 48.swdp,
                    iconSize = 22.swdp,
                    textSize = 13f,
                    exploreTextSize = 10f,
                    iconSpacerHeight = 10.shdp,
                    spacerHeight = 2.shdp,
                    showExplore = true,
                    containerWidth = 120.swdp,
                )
            }
        }

        DaltaLinCardShape.PORTRAIT_9_16 -> {
            Box(
                modifier = containerModifier,
                contentAlignment = Alignment.Center,
            ) {
                ViewMoreContent(
                    boxSize = 52.swdp,
                    iconSize = 24.swdp,
                    textSize = 13f,
                    exploreTextSize = 10f,
                    iconSpacerHeight = 12.shdp,
                    spacerHeight = 3.shdp,
                    showExplore = true,
                    containerWidth = 120.swdp,
                )
            }
        }
    }
}

@Composable
private fun ViewMoreContent(
    boxSize: Dp,
    iconSize: Dp,
    textSize: Float,
    exploreTextSize: Float,
    iconSpacerHeight: Dp,
    spacerHeight: Dp,
    showExplore: Boolean,
    containerWidth: Dp,
) {
    // The width is fixed to the tile width with 8 taken off each side, so a 120-wide tile leaves
    // 104 for the labels. Longer text is cut to one line with an ellipsis.
    Column(
        modifier = Modifier
            .width(containerWidth)
            .padding(horizontal = 8.swdp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Clipping to CircleShape before background makes the overlay fill a circle of boxSize,
        // with the chevron centered inside it.
        Box(
            modifier = Modifier
                .size(boxSize)
                .clip(CircleShape)
                .background(FocusOverlayColor),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                painter = androidx.compose.ui.res.painterResource(id = R.drawable.ic_chevron_right),
                contentDescription = null,
                modifier = Modifier.size(iconSize),
                tint = Color.White,
            )
        }
        Spacer(modifier = Modifier.height(iconSpacerHeight))
        Text(
            text = "View more",
            color = Color.White,
            fontSize = textSize.ssp,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        // The secondary line and the spacer above it are both skipped when showExplore is false,
        // so no gap is left under "View more".
        if (showExplore) {
            Spacer(modifier = Modifier.height(spacerHeight))
            Text(
                text = "Explore all content",
                color = ExploreTextColor,
                fontSize = exploreTextSize.ssp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
    }
}

private fun Modifier.daltaLinKeyNavigationBorder(
    borderWidth: Dp,
    showBorder: Boolean,
    focusable: Boolean,
    focusRequester: FocusRequester,
    onMoveLeft: () -> Unit,
    onMoveRight: () -> Unit,
    onMoveUp: () -> Unit,
    onMoveDown: () -> Unit,
    onFocus: () -> Unit,
    onActivate: () -> Unit,
    shape: Shape,
): Modifier {
    // Clip comes before background so the overlay is cut to the rounded shape. With showBorder
    // false a bare Modifier is chained, which adds nothing. With it true, the border is present
    // but its width stays 0 until focus animates it.
    val borderModifier =
        clip(shape = shape)
            .background(SubtleOverlayColor)
            .then(
                if (showBorder) {
                    Modifier.border(
                        width = borderWidth,
                        color = FocusBorderColor,
                        shape = shape,
                    )
                } else {
                    Modifier
                },
            )
    // focusRequester is placed before focusable so requests reach this tile's focus target.
    // onFocusChanged also sits before it so it observes that target; onFocus runs only on changes
    // that end focused, never on loss.
    return borderModifier
        .focusRequester(focusRequester)
        .onFocusChanged { if (it.isFocused) onFocus() }
        .focusable(focusable)
        .onPreviewKeyEvent { ev ->
            if (ev.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
            // Only KeyDown is handled, so key-up events fall through. Each press, and each
            // auto-repeated down event, runs a callback once.
            when (ev.key) {
                // Every arrow key is consumed by returning true, so the default focus search never
                // runs here. Moving focus is left wholly to the onMove callbacks, and empty ones
                // leave focus where it is.
                Key.DirectionLeft -> {
                    onMoveLeft()
                    true
                }
                Key.DirectionRight -> {
                    onMoveRight()
                    true
                }
                Key.DirectionUp -> {
                    onMoveUp()
                    true
                }
                Key.DirectionDown -> {
                    onMoveDown()
                    true
                }
                // Enter and the D-pad center key both activate. Any other key returns false and
                // keeps propagating to other handlers.
                Key.Enter, Key.DirectionCenter -> {
                    onActivate()
                    true
                }
                else -> false
            }
        }
}

/**
 * The "view more" tile at the end of a category row, whose focus and D-pad moves the row's
 * [modifier] handles; Enter runs [onClick].
 */
@Composable
fun DaltaLinViewMoreCard(
    shape: DaltaLinCardShape,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) = DaltaLinViewMoreRowSlot(
    shape = shape,
    focusRequester = remember { FocusRequester() },
    focusable = true,
    showBorder = false,
    focused = false,
    index = 0,
    onMoveLeft = {},
    onMoveRight = {},
    onMoveUp = {},
    onMoveDown = {},
    onFocused = {},
    onSelect = onClick,
    modifier = modifier,
)
