/*
 * Two focus-styled action buttons for TV screens. Each keeps a MutableInteractionSource whose
 * focus state picks the background, text and icon colours on every recomposition. PrimaryButton
 * clicks through clickable, while SecondaryButton handles Enter-type keys itself and adds a
 * selected state, an optional gradient, an icon swap and a loading lock. Both draw an optional
 * 14-high icon and a gap before the label.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.tv.material3.Icon
import androidx.tv.material3.Text
import np.com.geniussystems.android.stb.nettvprime.utils.sfs
import np.com.geniussystems.android.stb.nettvprime.utils.shs
import np.com.geniussystems.android.stb.nettvprime.utils.sws
import theme.ButtonColor
import theme.ButtonTextColor
import theme.FocusedButtonColor
import theme.FocusedButtonTextColor
import theme.appTypography

/** The banner's main action: white when focused, dark otherwise, with an optional leading icon. */
@Composable
fun PrimaryButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    text: String,
    @DrawableRes icon: Int? = null
) {
    // The same source is passed to clickable below, so the focus that clickable tracks is what
    // drives the colours.
    val interactionSource = remember { MutableInteractionSource() }
    val focused by interactionSource.collectIsFocusedAsState()
    val content = if (focused) FocusedButtonTextColor else ButtonTextColor
    Row(
        modifier = modifier
            .background(if (focused) FocusedButtonColor else ButtonColor, RoundedCornerShape(sws(40)))
            .clickable(interactionSource = interactionSource, indication = null, onClick = onClick)
            .padding(horizontal = sws(16), vertical = shs(8)),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // With no icon the row holds only the label, without the leading gap.
        if (icon != null) {
            Icon(painter = painterResource(icon), contentDescription = null, modifier = Modifier.size(shs(14)), tint = content)
            Spacer(Modifier.width(sws(6)))
        }
        Text(text = text, style = appTypography().labelLarge.copy(color = content, fontSize = sfs(12f)))
    }
}

/**
 * A rounded action button. Focused it turns white, or shows [colorStart]..[colorEnd] as a gradient
 * when those are given, and swaps [icon] for [focusedIcon]; [onFocus] runs each time it takes focus.
 * While [isLoading] it keeps its place but cannot be clicked.
 */
@Composable
fun SecondaryButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    onFocus: () -> Unit,
    label: String,
    @DrawableRes icon: Int? = null,
    @DrawableRes focusedIcon: Int? = null,
    isLoading: Boolean = false,
    isSelected: Boolean = false,
    colorStart: Color? = null,
    colorEnd: Color? = null
) {
    val interactionSource = remember { MutableInteractionSource() }
    val focused by interactionSource.collectIsFocusedAsState()
    // Keyed on focused, so the effect restarts on each focus change and calls onFocus only when
    // focus is gained, not when it is lost.
    LaunchedEffect(focused) { if (focused) onFocus() }
    // A selected button looks focused even without focus.
    val highlighted = focused || isSelected
    // With a gradient the text keeps the unfocused colour; only the plain focused background gets
    // the focused text colour.
    val content = if (highlighted && colorStart == null) FocusedButtonTextColor else ButtonTextColor
    val shape = RoundedCornerShape(sws(40))
    val background = when {
        // A missing colorEnd repeats colorStart, so colorStart red with no colorEnd gives a solid
        // red fill.
        highlighted && colorStart != null -> Modifier.background(Brush.horizontalGradient(listOf(colorStart, colorEnd ?: colorStart)), shape)
        highlighted -> Modifier.background(FocusedButtonColor, shape)
        else -> Modifier.background(ButtonColor, shape)
    }
    // The && in onKeyEvent short-circuits, so onClick runs and the event is consumed (true) only
    // for a key-up of an EnterKeys key while not loading; every other event returns false and
    // passes on. While loading, focusable is disabled as well, so the button does not take focus.
    Row(
        modifier = modifier
            .height(shs(32))
            .then(background)
            // As a TV button: Enter's key-down passes on to the caller's key handlers (remoteKeyDown), the click comes on key-up.
            .onKeyEvent { it.type == KeyEventType.KeyUp && it.key in EnterKeys && !isLoading && true.also { onClick() } }
            .focusable(enabled = !isLoading, interactionSource = interactionSource)
            .semantics(mergeDescendants = true) {}
            .padding(horizontal = sws(12)),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Highlighted with no focusedIcon falls back to icon; unhighlighted it always uses icon.
        val iconId = if (highlighted) focusedIcon ?: icon else icon
        if (iconId != null) {
            Icon(painter = painterResource(iconId), contentDescription = null, modifier = Modifier.size(shs(14)), tint = content)
            Spacer(Modifier.width(sws(6)))
        }
        // The label is a step smaller than PrimaryButton's (11 against 12).
        Text(text = label, style = appTypography().labelLarge.copy(color = content, fontSize = sfs(11f)))
    }
}

/**
 * DirectionCenter is the D-pad's centre key, so a remote's OK press counts as Enter.
 */
private val EnterKeys = listOf(Key.Enter, Key.NumPadEnter, Key.DirectionCenter)
