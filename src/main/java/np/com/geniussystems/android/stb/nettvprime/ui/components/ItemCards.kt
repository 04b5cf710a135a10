/*
 * Catalogue cards built on one private frame. CardBox draws a rounded, coloured ground with a
 * border that appears on focus and makes the whole card clickable, while ItemPicture fills it with
 * the item's image. The public cards put their own text over the picture at the bottom-left.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import coil.compose.AsyncImage
import domain.CinePlusItem
import np.com.geniussystems.android.stb.nettvprime.utils.sws
import theme.FocusBorderColor

/** A portrait card of a "view more" row: the item's picture with its 1-based [position] in the corner. */
@Composable
fun ViewMoreCard(item: CinePlusItem, position: Int, onClick: (CinePlusItem) -> Unit, modifier: Modifier, color: Color) {
    // No aspect ratio is set here, so the caller's modifier alone sizes this card.
    CardBox(item, onClick, modifier, color) {
        ItemPicture(item)
        // Drawn after the picture, so the number sits over it at the box's bottom-start corner.
        Text(text = position.toString(), color = Color.White, fontSize = 28.sp, modifier = Modifier.padding(sws(6)))
    }
}

/**
 * A landscape card at [aspectRatio]: the item's picture with its name; the "view_more" entry reads
 * View More while [isViewMore] says it is the one focused.
 */
@Composable
fun ItemCard(item: CinePlusItem, onClick: (CinePlusItem) -> Unit, modifier: Modifier, color: Color, aspectRatio: Float, isViewMore: Boolean) {
    CardBox(item, onClick, modifier.aspectRatio(aspectRatio), color) {
        ItemPicture(item)
        // Both checks must hold: the view_more entry shows its own name while isViewMore is false,
        // and a null name shows nothing.
        val name = if (isViewMore && item.id == "view_more") "View More" else item.name.orEmpty()
        Text(text = name, color = Color.White, modifier = Modifier.padding(sws(6)))
    }
}

/** Focusable, clickable card ground; focus draws the border. */
@Composable
private fun CardBox(item: CinePlusItem, onClick: (CinePlusItem) -> Unit, modifier: Modifier, color: Color, content: @Composable () -> Unit) {
    val interaction = remember { MutableInteractionSource() }
    // The same source is given to clickable, so its focus state drives the border.
    val focused by interaction.collectIsFocusedAsState()
    // indication = null means there is no ripple; focus shows only through the border.
    Box(
        modifier = modifier
            .background(color, RoundedCornerShape(sws(6)))
            .border(sws(2), if (focused) FocusBorderColor else Color.Transparent, RoundedCornerShape(sws(6)))
            .clickable(interactionSource = interaction, indication = null) { onClick(item) },
        contentAlignment = Alignment.BottomStart
    ) { content() }
}

@Composable
private fun ItemPicture(item: CinePlusItem) {
    // The image source falls back in order: imageUrl, then the first thumbnail's url, then image.
    // Crop fills the card and cuts off what overflows.
    AsyncImage(
        model = item.imageUrl ?: item.thumbnails?.firstOrNull()?.url ?: item.image,
        contentDescription = item.name,
        modifier = Modifier.fillMaxSize(),
        contentScale = ContentScale.Crop
    )
}
