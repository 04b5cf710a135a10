/*
 * Draws one search result as a fixed-size, image-only TV card and passes the clicked result back
 * to the caller. Sizes use the project's scaled dp extensions: swdp for widths and shdp for
 * heights.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.components.search

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.tv.material3.Border
import androidx.tv.material3.CardDefaults
import androidx.tv.material3.CompactCard
import coil.compose.AsyncImage
import np.com.geniussystems.android.stb.networkcall.data.model.search.Hit
import np.com.geniussystems.android.stb.nettvprime.R
import theme.CardSurfaceColor
import np.com.geniussystems.android.stb.nettvprime.utils.shdp
import np.com.geniussystems.android.stb.nettvprime.utils.swdp

/**
 * The whole Hit is handed to onItemClicked, so the caller decides what opening a result means. The
 * image shows no_preview while loading and on load failure, since placeholder and error use the
 * same drawable.
 */
@Composable
fun SearchLandscapeCard(item: Hit, onItemClicked: (Hit) -> Unit) {
    item.source?.name
    // The end padding comes after the fixed 196 width in the modifier chain. This leaves the card
    // body 180 wide plus a 16-wide gap to the next card. With an empty title, the card shows only
    // its image.
    CompactCard(
        onClick = {
            item.source?.id
            onItemClicked(item)
        },
        image = {
            AsyncImage(
                model = item.source?.image,
                contentDescription = item.source?.name,
                modifier = Modifier
                    .width(196.swdp)
                    .height(100.shdp)
                    .aspectRatio(1.6f)
                    .fillMaxSize(),
                placeholder = painterResource(id = R.drawable.no_preview),
                error = painterResource(id = R.drawable.no_preview),
                contentScale = ContentScale.FillBounds
            )
        },
        title = {},
        modifier = Modifier
            .width(196.swdp)
            .height(100.shdp)
            .padding(end = 16.swdp)
            .background(CardSurfaceColor),
        shape = CardDefaults.shape(shape = RoundedCornerShape(8.swdp)),
        colors = CardDefaults.colors(containerColor = CardSurfaceColor),
        // No zoom on focus or at rest
        scale = CardDefaults.scale(scale = 1f, focusedScale = 1f),
        border = CardDefaults.border(
            focusedBorder = Border(border = BorderStroke(1.swdp, CardSurfaceColor))
        )
    )
}
