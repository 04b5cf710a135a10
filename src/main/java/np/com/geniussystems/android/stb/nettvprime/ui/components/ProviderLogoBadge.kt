/*
 * Shows a provider's logo in the bottom-end corner of the enclosing Box, or nothing when the item
 * has no non-blank logo URL. One provider name selects a square 1:1 badge, and every other
 * provider gets a 3:1 badge. The badge width is fixed and its height follows from the aspect
 * ratio. Coil loads the image at a larger exact size, and the request is remembered across
 * recompositions.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import coil.compose.AsyncImage
import coil.size.Precision
import kotlin.math.roundToInt
import domain.CinePlusItem
import np.com.geniussystems.android.stb.nettvprime.utils.shdp
import np.com.geniussystems.android.stb.nettvprime.utils.swdp
@Composable
fun BoxScope.ProviderLogoBadge(
    item: CinePlusItem,
    isEpisode: Boolean
) {
    // Returning here composes no badge at all.
    val logoUrl = item.provider?.logo?.url
        ?.takeIf { it.isNotBlank() }
        ?: return

    val providerName = item.provider?.name?.lowercase()
    // The match ignores case because the name was lowercased above.
    val isSquareLogo = providerName == "daltalin"
    val targetAspectRatio = if (isSquareLogo) 1f else 3f
    // Despite its name, logoHeight is used as the badge width.
    val logoHeight = if (isSquareLogo) 24.swdp else if (isEpisode) 51.swdp else 44.swdp
    val context = LocalContext.current
    val density = LocalDensity.current
    val targetWidthPx = with(density) { logoHeight.roundToPx() }
    // A 132 px width at 3:1 gives 44 px. The value is never allowed below 1 px.
    val targetHeightPx = (targetWidthPx / targetAspectRatio).roundToInt().coerceAtLeast(1)
    // decode at three times the displayed size, but never below 96px
    val requestWidthPx = maxOf(targetWidthPx * 3, 96)
    // A 132x44 px target asks for 396x132. A 40x13 px target asks for 120x96, because the 96 px
    // floor changes the ratio of the request.
    val requestHeightPx = maxOf(targetHeightPx * 3, 96)
    // A new request is built only when the URL, context or requested size changes.
    val imageRequest = remember(logoUrl, context, requestWidthPx, requestHeightPx) {
        coil.request.ImageRequest.Builder(context)
            .data(logoUrl)
            .size(coil.size.Size(requestWidthPx, requestHeightPx))
            .precision(Precision.EXACT)
            .allowHardware(false)
            .crossfade(false)
            .build()
    }

    // Padding is applied before aspectRatio, so a square badge's image area is its width minus the
    // 4-unit end padding, kept square.
    Box(
        modifier = Modifier
            .align(Alignment.BottomEnd)
            .width(logoHeight)
            .padding(
                bottom = if (isSquareLogo) 4.shdp else 0.shdp,
                end = if (isSquareLogo) 4.shdp else 0.shdp
            )
            .aspectRatio(targetAspectRatio)
    ) {
        // FillHeight scales the logo to the badge height, and clipToBounds trims any overflow.
        // Only wide logos get a rounded top-start corner.
        AsyncImage(
            model = imageRequest,
            contentDescription = item.provider?.name,
            contentScale = ContentScale.FillHeight,
            filterQuality = FilterQuality.High,
            modifier = Modifier
                .clipToBounds()
                .fillMaxSize()
                .clip(RoundedCornerShape(topStart = if (isSquareLogo) 0.swdp else 8.swdp))
        )
    }
}
