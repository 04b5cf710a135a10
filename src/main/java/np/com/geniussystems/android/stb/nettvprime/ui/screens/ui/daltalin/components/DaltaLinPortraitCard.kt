/*
 * Supplies the portrait and square grid cards, each a thin wrapper that hands its item to
 * DaltaLinFocusableCard with the image chosen for its shape, that shape's image preset and a
 * height derived from the given width. Every other argument, including the focus flags and the
 * D-pad callbacks, passes through unchanged.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.Dp
import domain.ItemDomain

/**
 * Portrait (9:16) card of a DaltaLin grid; its height follows the width (width / 0.68).
 */
@Composable
@JvmName("PortraitCard")
fun PortraitCard(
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
    enabled: Boolean = true,
    showTitle: Boolean = true,
) {
    // The height is width / 0.68, so a 136 dp wide card has a 200 dp tall image box. The image is
    // the vertical poster, then the processed poster, then the landscape chain.
    DaltaLinFocusableCard(
        item = item,
        imageUrl = cardImageOf(item, DaltaLinCardShape.PORTRAIT_9_16),
        preset = DaltaLinImagePreset.PORTRAIT_CARD,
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
        height = width / 0.68f,
        showTitle = showTitle,
        enabled = enabled,
    )
}

/**
 * Square (1:1) card of a DaltaLin grid.
 */
@Composable
@JvmName("DaltaLinSquareCard")
fun DaltaLinSquareCard(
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
    enabled: Boolean = true,
    showTitle: Boolean = true,
) {
    // Height equals width, so the image box is square. The title, when shown, sits below the box,
    // so the whole card is taller than it is wide. The image is the square poster, falling back to
    // the landscape chain when that poster is blank or missing.
    DaltaLinFocusableCard(
        item = item,
        imageUrl = cardImageOf(item, DaltaLinCardShape.SQUARE_1_1),
        preset = DaltaLinImagePreset.SQUARE_CARD,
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
        height = width,
        showTitle = showTitle,
        enabled = enabled,
    )
}
