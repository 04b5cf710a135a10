package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components

import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.tv.material3.Text
import domain.ItemDomain
import theme.AccentColor
import np.com.geniussystems.android.stb.nettvprime.utils.sfs
import np.com.geniussystems.android.stb.nettvprime.utils.shs
import np.com.geniussystems.android.stb.nettvprime.utils.sws

/**
 * Landscape (16:9) card of a DaltaLin grid: the item's horizontal poster, a play badge on videos and
 * the title under it. The D-pad moves through the callbacks; Enter selects.
 */
@Composable
@JvmName("DaltaLinLandscapeCard")
fun DaltaLinLandscapeCard(
    item: ItemDomain,
    focusRequester: FocusRequester,
    isFocused: Boolean,
    showSelector: Boolean,
    isPendingFocus: Boolean,
    index: Int,
    onMoveLeft: () -> Unit,
    onMoveRight: () -> Unit,
    onMoveUp: () -> Unit,
    onMoveDown: () -> Unit,
    onFocused: () -> Unit,
    onSelect: () -> Unit,
    modifier: Modifier = Modifier,
    width: Dp,
    height: Dp,
    enabled: Boolean = true,
    showTitle: Boolean = true,
) {
    DaltaLinFocusableCard(
        item = item,
        imageUrl = landscapeImageOf(item),
        preset = DaltaLinImagePreset.LANDSCAPE_CARD,
        focusRequester = focusRequester,
        isFocused = isFocused,
        showSelector = showSelector,
        isPendingFocus = isPendingFocus,
        onMoveLeft = onMoveLeft,
        onMoveRight = onMoveRight,
        onMoveUp = onMoveUp,
        onMoveDown = onMoveDown,
        onFocused = onFocused,
        onSelect = onSelect,
        modifier = modifier,
        width = width,
        height = height,
        showTitle = showTitle,
        enabled = enabled,
    )
}

/** Landscape sources first, then the portrait and square ones; "" when the item has none. */
internal fun landscapeImageOf(item: ItemDomain): String {
    val img = item.images ?: return ""
    return img.horizontalPosterImg?.takeIf { it.isNotBlank() }
        ?: img.processedHorizontalImg?.takeIf { it.isNotBlank() }
        ?: img.backgroundImage?.takeIf { it.isNotBlank() }
        ?: img.verticalPosterImg?.takeIf { it.isNotBlank() }
        ?: img.squarePosterImg?.takeIf { it.isNotBlank() }
        ?: ""
}

/** The image that suits [shape]: portrait and square posters where the item has them. */
internal fun cardImageOf(item: ItemDomain, shape: DaltaLinCardShape): String {
    val img = item.images
    return when (shape) {
        DaltaLinCardShape.LANDSCAPE_16_9 -> landscapeImageOf(item)
        DaltaLinCardShape.PORTRAIT_9_16 -> img?.verticalPosterImg?.takeIf { it.isNotBlank() }
            ?: img?.processedPosterImg?.takeIf { it.isNotBlank() }
            ?: landscapeImageOf(item)
        DaltaLinCardShape.SQUARE_1_1 -> img?.squarePosterImg?.takeIf { it.isNotBlank() } ?: landscapeImageOf(item)
    }
}

internal fun cardPresetOf(shape: DaltaLinCardShape): DaltaLinImagePreset = when (shape) {
    DaltaLinCardShape.LANDSCAPE_16_9 -> DaltaLinImagePreset.LANDSCAPE_CARD
    DaltaLinCardShape.PORTRAIT_9_16 -> DaltaLinImagePreset.PORTRAIT_CARD
    DaltaLinCardShape.SQUARE_1_1 -> DaltaLinImagePreset.SQUARE_CARD
}

/**
 * A card of a category row, sized by its shape. The row's [modifier] (on the focused card) moves
 * by the D-pad, or leaves the arrows to the focus search, and the row draws the selector ring, so
 * only Enter is the card's.
 */
@Composable
fun DaltaLinContentCard(
    content: ItemDomain,
    shape: DaltaLinCardShape,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    val (width, height) = daltaLinCardSizeForShape(shape)
    DaltaLinFocusableCard(
        item = content,
        imageUrl = cardImageOf(content, shape),
        preset = cardPresetOf(shape),
        focusRequester = remember { FocusRequester() },
        isFocused = false,
        showSelector = false,
        isPendingFocus = false,
        onMoveLeft = {},
        onMoveRight = {},
        onMoveUp = {},
        onMoveDown = {},
        onFocused = {},
        onSelect = onClick,
        modifier = modifier,
        width = width,
        height = height,
        showTitle = false,
        consumesMoves = false,
    )
}

/**
 * The card all grid shapes share: the image at the given size with a ring while focused (or while
 * focus is on its way to it with the selector hidden), a play badge on videos, the title below.
 */
@Composable
internal fun DaltaLinFocusableCard(
    item: ItemDomain,
    imageUrl: String,
    preset: DaltaLinImagePreset,
    focusRequester: FocusRequester,
    isFocused: Boolean,
    showSelector: Boolean,
    isPendingFocus: Boolean,
    onMoveLeft: () -> Unit,
    onMoveRight: () -> Unit,
    onMoveUp: () -> Unit,
    onMoveDown: () -> Unit,
    onFocused: () -> Unit,
    onSelect: () -> Unit,
    modifier: Modifier,
    width: Dp,
    height: Dp,
    showTitle: Boolean = true,
    enabled: Boolean = true,
    consumesMoves: Boolean = true,
) {
    val corner = RoundedCornerShape(sws(8))
    val guardedSelect = rememberDaltaLinGuardedSelect(onSelect)
    val ringed = (isFocused && showSelector) || isPendingFocus
    val isVideo = item.type.equals("VIDEO", ignoreCase = true)
    Column(modifier = modifier.width(width)) {
        Box(
            modifier = Modifier
                .size(width, height)
                .clip(corner)
                .border(sws(2), if (ringed) AccentColor else Color.Transparent, corner)
                .focusRequester(focusRequester)
                .onFocusChanged { if (it.isFocused) onFocused() }
                .focusable(enabled)
                .onKeyEvent { event ->
                    if (event.type != KeyEventType.KeyDown) return@onKeyEvent false
                    // The arrow keys are consumed (unless consumesMoves is off) so all movement
                    // comes from the callbacks.
                    when (event.key) {
                        Key.DirectionLeft -> { onMoveLeft(); consumesMoves }
                        Key.DirectionRight -> { onMoveRight(); consumesMoves }
                        Key.DirectionUp -> { onMoveUp(); consumesMoves }
                        Key.DirectionDown -> { onMoveDown(); consumesMoves }
                        Key.Enter, Key.NumPadEnter, Key.DirectionCenter -> { guardedSelect(); true }
                        else -> false
                    }
                }
        ) {
            DaltaLinAsyncImage(
                model = imageUrl,
                contentDescription = item.name,
                modifier = Modifier.fillMaxSize(),
                preset = preset
            )
            if (isVideo) {
                DaltaLinPlayBadge(
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .padding(start = sws(4), bottom = shs(4)),
                    size = sws(24),
                    iconSize = sws(12)
                )
            }
        }
        if (showTitle) Text(
            text = item.name.orEmpty(),
            modifier = Modifier.padding(top = shs(6)).height(shs(18)),
            color = if (isFocused) Color.White else Color.White.copy(alpha = 0.7f),
            fontSize = sfs(12f),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}
