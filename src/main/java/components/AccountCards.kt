/*
 * Two Compose for TV cards for account screens. PackageRow shows a package's image over its title
 * in a fixed-width column, and DeviceItem shows a set-top box's label, serial and status in a
 * full-width row. Each card keeps its own interaction source, hands it to focusable so D-pad focus
 * can land on it, and reads focus back to switch its colours.
 */
package components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.tv.material3.Text
import coil.compose.AsyncImage
import np.com.geniussystems.android.stb.nettvprime.utils.shdp
import np.com.geniussystems.android.stb.nettvprime.utils.swdp
import np.com.geniussystems.stb.account.R
import np.com.geniussystems.stb.account.model.DeviceInfo
import np.com.geniussystems.stb.account.model.PackageItem
import theme.AppColors
import theme.FocusBorderColor
import theme.TextPrimary
import theme.TextSecondary
import theme.appTypography

/** A package's card in the packages grid: its image (or the placeholder) over its title; focus draws a border. */
@Composable
fun PackageRow(item: PackageItem, modifier: Modifier = Modifier) {
    // remember keeps the same interaction source across recompositions; a new one each time would
    // lose the focus state collected below.
    val interaction = remember { MutableInteractionSource() }
    // Reading this state recomposes the card whenever focus enters or leaves it.
    val focused by interaction.collectIsFocusedAsState()
    // Focusable, border and background come before padding, so border and fill cover the whole
    // card and only the content is inset. RoundedCornerShape(8) means corners of 8 percent.
    Column(
        modifier = modifier
            .width(200.swdp)
            .focusable(interactionSource = interaction)
            .border(2.swdp, if (focused) FocusBorderColor else Color.Transparent, RoundedCornerShape(8))
            .background(if (focused) AppColors.focusedCard() else AppColors.card(), RoundedCornerShape(8))
            .padding(8.swdp),
        verticalArrangement = Arrangement.spacedBy(8.shdp)
    ) {
        Box(modifier = Modifier.fillMaxWidth().height(110.shdp)) {
            // A null, empty or blank URL falls back to the item's bundled drawable, so a package
            // without a picture still fills the 110-high box.
            if (item.imageUrl.isNullOrBlank()) {
                Image(
                    painter = painterResource(item.imageDrawable),
                    contentDescription = item.title,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
            } else {
                // Coil loads the URL asynchronously; Crop fills the box and cuts off what
                // overflows.
                AsyncImage(
                    model = item.imageUrl,
                    contentDescription = item.title,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
            }
        }
        // A long title is cut to one line with an ellipsis, so the card's height does not grow
        // with the title.
        Text(
            text = item.title,
            color = TextPrimary,
            style = appTypography.bodyLarge,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}

/** A linked set-top box on the My STB screen: its label, serial and status; focus brightens the card. */
@Composable
fun DeviceItem(modifier: Modifier, deviceInfo: DeviceInfo) {
    val interaction = remember { MutableInteractionSource() }
    val focused by interaction.collectIsFocusedAsState()
    Row(
        modifier = modifier
            .fillMaxWidth()
            .focusable(interactionSource = interaction)
            .background(if (focused) AppColors.focusedCard() else AppColors.card(), RoundedCornerShape(8))
            .padding(horizontal = 24.swdp, vertical = 16.shdp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(16.swdp)
    ) {
        Image(painter = painterResource(R.drawable.ic_nav_my_stb), contentDescription = null, modifier = Modifier.size(32.shdp))
        // weight(1f) gives the text column all the width the icon and status leave, pushing the
        // status to the row's end.
        Column(modifier = Modifier.weight(1f)) {
            // A blank label (empty or only spaces) shows the serial instead, e.g. label "" with
            // serial "ABC123" shows "ABC123" as the title and again in the Serial line.
            Text(text = deviceInfo.label.ifBlank { deviceInfo.serial }, color = TextPrimary, style = appTypography.title)
            Text(text = "Serial: ${deviceInfo.serial}", color = TextSecondary, style = appTypography.bodyStyle)
        }
        // Of the three texts, only the status changes colour with focus.
        Text(text = deviceInfo.status, color = if (focused) TextPrimary else TextSecondary, style = appTypography.labelLarge)
    }
}
