/*
 * Loads an image from imageUrl with Coil and draws it at half opacity, in a square box sized to a
 * tenth of the available width.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.components

import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import coil.compose.AsyncImage

@Composable
fun WatermarkImage(imageUrl: String?) {
    val imageWidth = LocalConfiguration.current.screenWidthDp
    val context = LocalContext.current
    // aspectRatio(1f, false) sets the height from the width, so a 1000-pixel-wide parent gives a
    // 100 by 100 box, and Fit scales the whole image to fit inside it.
    AsyncImage(
        model = imageUrl,
        contentDescription = "Watermark Image",
        modifier = Modifier
            .fillMaxWidth(0.1f)
            .aspectRatio(1f, false),
        contentScale = ContentScale.Fit,
        alpha = 0.5f
    )
}
