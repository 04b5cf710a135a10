/*
 * Shows a playlist item's poster, loaded from a URL, with a darkening gradient layered over it.
 * Both layers sit in one Box and are drawn in order, so the gradient paints on top of the image.
 * The gradient runs from transparent at the top to 60% black at 200 px and keeps that shade below.
 * On a card 300 px tall, the lower third is evenly dark.
 */
package np.com.geniussystems.android.stb.player_compose.player.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.tv.material3.Text
import coil.compose.AsyncImage
import resources.R
import np.com.geniussystems.android.stb.nettvprime.utils.sws

/**
 * The caller's modifier sets the size and placement of both the image and the gradient layer. Each
 * layer is clipped to the same sws(8) rounded corners, so the two shapes match.
 */
@Composable
fun PlaylistItemCardImage(
    modifier: Modifier,
    imageUrl: String
) {
    // The Box gets a bare Modifier because the caller's modifier is applied to each child instead.
    // The Box therefore takes its size from its children.
    Box(
        modifier = Modifier
    ) {
        // Coil loads imageUrl asynchronously and crops it to fill the bounds. The same placeholder
        // poster is shown while loading and after a failed load.
        AsyncImage(
            model = imageUrl,
            contentDescription = "Playlist Item",
            modifier = modifier
                .clip(RoundedCornerShape(sws(8))),
            contentScale = ContentScale.Crop,
            placeholder = painterResource(R.drawable.bg_placeholder_poster),
            error = painterResource(R.drawable.bg_placeholder_poster),
            fallback = painterResource(R.drawable.bg_placeholder_poster)
        )
        Text(
            text = "",
            modifier = Modifier
                .align(Alignment.BottomStart)
                .padding(PaddingValues(sws(8)))
        )
        // Dark vertical gradient over the image
        Box(
            modifier = modifier
                .fillMaxSize()
                .clip(RoundedCornerShape(sws(8)))
                .background(
                    Brush.verticalGradient(
                        colors = listOf(
                            Color.Transparent,
                            Color.Black.copy(alpha = 0.6f)
                        ),
                        startY = 0f,
                        endY = 200f
                    )
                )
        )
    }
}
