// Stand-in for androidx.tv:tv-material (androidx.tv.material3), which no registry serves: the focusable
// Button, Card, CompactCard and Surface, drawn with compose foundation; their colour, border and scale
// follow the focus of the element as in the library.
package androidx.tv.material3

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Nothing here reads inset, and FocusSurface draws the outline in the element's shape rather than
 * this one; in the library, inset sets how far the outline sits from the surface.
 */
class Border(val border: BorderStroke, val inset: Dp = 0.dp, val shape: Shape = RoundedCornerShape(0.dp)) {
    companion object {
        val None = Border(BorderStroke(0.dp, Color.Transparent))
    }
}

class ButtonShape(val shape: Shape, val focusedShape: Shape)
class ButtonColors(
    val containerColor: Color, val contentColor: Color,
    val focusedContainerColor: Color, val focusedContentColor: Color
)
class ButtonScale(val scale: Float, val focusedScale: Float)
class ButtonBorder(val border: Border, val focusedBorder: Border)

object ButtonDefaults {
    val ContentPadding = PaddingValues(start = 16.dp, top = 10.dp, end = 16.dp, bottom = 10.dp)

    fun shape(shape: Shape = RoundedCornerShape(50), focusedShape: Shape = shape) = ButtonShape(shape, focusedShape)

    /**
     * The default colours are fixed here rather than taken from the theme as in the library, and
     * the pressed and disabled colours are accepted and then dropped, so a pressed or disabled
     * button shows only its plain or focused colours.
     */
    @Composable
    fun colors(
        containerColor: Color = Color(0xFF3A3A3C),
        contentColor: Color = Color.White,
        focusedContainerColor: Color = Color.White,
        focusedContentColor: Color = Color.Black,
        pressedContainerColor: Color = focusedContainerColor,
        pressedContentColor: Color = focusedContentColor,
        disabledContainerColor: Color = containerColor.copy(alpha = 0.4f),
        disabledContentColor: Color = contentColor.copy(alpha = 0.6f)
    ) = ButtonColors(containerColor, contentColor, focusedContainerColor, focusedContentColor)

    fun scale(scale: Float = 1f, focusedScale: Float = 1.1f) = ButtonScale(scale, focusedScale)

    fun border(border: Border = Border.None, focusedBorder: Border = border) = ButtonBorder(border, focusedBorder)
}

/**
 * onLongClick is never called, unlike in the library; enabled only turns off clicks and focus and
 * changes no colour.
 */
@Composable
fun Button(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    onLongClick: (() -> Unit)? = null,
    enabled: Boolean = true,
    scale: ButtonScale = ButtonDefaults.scale(),
    shape: ButtonShape = ButtonDefaults.shape(),
    colors: ButtonColors = ButtonDefaults.colors(),
    border: ButtonBorder = ButtonDefaults.border(),
    contentPadding: PaddingValues = ButtonDefaults.ContentPadding,
    interactionSource: MutableInteractionSource? = null,
    content: @Composable RowScope.() -> Unit
) {
    val source = interactionSource ?: remember { MutableInteractionSource() }
    val focused by source.collectIsFocusedAsState()
    val itemShape = if (focused) shape.focusedShape else shape.shape
    val itemBorder = if (focused) border.focusedBorder else border.border
    FocusSurface(
        onClick, modifier, enabled, source, if (focused) scale.focusedScale else scale.scale, itemShape,
        if (focused) colors.focusedContainerColor else colors.containerColor, itemBorder
    ) {
        CompositionLocalProvider(LocalContentColor provides if (focused) colors.focusedContentColor else colors.contentColor) {
            Row(
                Modifier.defaultMinSize(minHeight = 40.dp).padding(contentPadding),
                horizontalArrangement = androidx.compose.foundation.layout.Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
                content = content
            )
        }
    }
}

class CardShape(val shape: Shape, val focusedShape: Shape)
class CardColors(
    val containerColor: Color, val contentColor: Color,
    val focusedContainerColor: Color, val focusedContentColor: Color
)
class CardScale(val scale: Float, val focusedScale: Float)
class CardBorder(val border: Border, val focusedBorder: Border)

object CardDefaults {
    fun shape(shape: Shape = RoundedCornerShape(8.dp), focusedShape: Shape = shape) = CardShape(shape, focusedShape)

    @Composable
    fun colors(
        containerColor: Color = Color(0xFF2B2B2E),
        contentColor: Color = Color.White,
        focusedContainerColor: Color = containerColor,
        focusedContentColor: Color = contentColor
    ) = CardColors(containerColor, contentColor, focusedContainerColor, focusedContentColor)

    fun scale(scale: Float = 1f, focusedScale: Float = 1.1f) = CardScale(scale, focusedScale)

    fun border(
        border: Border = Border.None,
        focusedBorder: Border = Border(BorderStroke(3.dp, Color.White))
    ) = CardBorder(border, focusedBorder)
}

/**
 * onLongClick is ignored here too, as in Button.
 */
@Composable
fun Card(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    onLongClick: (() -> Unit)? = null,
    shape: CardShape = CardDefaults.shape(),
    colors: CardColors = CardDefaults.colors(),
    scale: CardScale = CardDefaults.scale(),
    border: CardBorder = CardDefaults.border(),
    interactionSource: MutableInteractionSource? = null,
    content: @Composable ColumnScope.() -> Unit
) {
    val source = interactionSource ?: remember { MutableInteractionSource() }
    val focused by source.collectIsFocusedAsState()
    FocusSurface(
        onClick, modifier, true, source, if (focused) scale.focusedScale else scale.scale,
        if (focused) shape.focusedShape else shape.shape,
        if (focused) colors.focusedContainerColor else colors.containerColor,
        if (focused) border.focusedBorder else border.border
    ) {
        CompositionLocalProvider(LocalContentColor provides if (focused) colors.focusedContentColor else colors.contentColor) {
            Column(content = content)
        }
    }
}

@Composable
fun CompactCard(
    onClick: () -> Unit,
    image: @Composable BoxScope.() -> Unit,
    title: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    onLongClick: (() -> Unit)? = null,
    subtitle: @Composable () -> Unit = {},
    description: @Composable () -> Unit = {},
    shape: CardShape = CardDefaults.shape(),
    colors: CardColors = CardDefaults.colors(),
    scale: CardScale = CardDefaults.scale(),
    border: CardBorder = CardDefaults.border(),
    scrimBrush: Brush = Brush.verticalGradient(listOf(Color.Transparent, Color(0xCC000000))),
    interactionSource: MutableInteractionSource? = null
) {
    Card(onClick, modifier, onLongClick, shape, colors, scale, border, interactionSource) {
        Box(contentAlignment = Alignment.BottomStart) {
            Box(content = image)
            Box(Modifier.matchParentSize().background(scrimBrush))
            Column(Modifier.padding(12.dp)) {
                title()
                subtitle()
                description()
            }
        }
    }
}

class SurfaceColors(val containerColor: Color, val contentColor: Color)

object SurfaceDefaults {
    @Composable
    fun colors(containerColor: Color = Color(0xFF1C1B1F), contentColor: Color = Color.White) =
        SurfaceColors(containerColor, contentColor)
}

/**
 * tonalElevation is ignored; the library uses it to tint a surface-coloured container.
 */
@Composable
fun Surface(
    modifier: Modifier = Modifier,
    tonalElevation: Dp = 0.dp,
    shape: Shape = RectangleShape,
    colors: SurfaceColors = SurfaceDefaults.colors(),
    border: Border = Border.None,
    content: @Composable BoxScope.() -> Unit
) {
    CompositionLocalProvider(LocalContentColor provides colors.contentColor) {
        Box(
            modifier.clip(shape).background(colors.containerColor, shape)
                .border(border.border.width, border.border.brush, border.shape),
            content = content
        )
    }
}

/**
 * The scale changes at once when focus moves, where the library animates it.
 */
@Composable
private fun FocusSurface(
    onClick: () -> Unit,
    modifier: Modifier,
    enabled: Boolean,
    source: MutableInteractionSource,
    scale: Float,
    shape: Shape,
    container: Color,
    border: Border,
    content: @Composable BoxScope.() -> Unit
) {
    Box(
        modifier
            .scale(scale)
            .clip(shape)
            .background(container, shape)
            .border(border.border.width, border.border.brush, shape)
            .clickable(interactionSource = source, indication = null, enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.Center,
        content = content
    )
}
