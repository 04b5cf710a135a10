/*
 * Overlays two optional badges on a card's Box. A red "LIVE" label sits at the top start, and a
 * provider logo sits at the bottom end. The logo's shape depends on whether the provider's name is
 * "daltalin" in any case: a 24 dp square, or 51 dp at a 3:1 ratio. The logo is decoded at pixel
 * dimensions derived from that size, and its image request is remembered.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import coil.compose.AsyncImage
import coil.request.ImageRequest
import coil.size.Precision
import domain.ItemDomain
import java.util.Locale
import kotlin.math.max
import kotlin.math.roundToInt
import np.com.geniussystems.android.stb.nettvprime.utils.shdp
import np.com.geniussystems.android.stb.nettvprime.utils.ssp
import np.com.geniussystems.android.stb.nettvprime.utils.swdp

@Composable
fun BoxScope.DaltaLinLiveBadge(item: ItemDomain) {
    // A null isLive hides the badge just as false does.
    if (item.isLive != true) return
    Box(
        modifier = Modifier
            .align(Alignment.TopStart)
            .padding(start = 6.swdp, top = 6.shdp)
            .background(color = Color(0xFFE53935), shape = RoundedCornerShape(3.swdp))
            .padding(horizontal = 5.swdp, vertical = 2.shdp),
    ) {
        Text(
            text = "LIVE",
            fontSize = 9f.ssp,
            color = Color.White,
            fontWeight = FontWeight.ExtraBold,
            letterSpacing = 0.5.sp,
        )
    }
}

@Composable
fun BoxScope.DaltaLinProviderLogoBadge(
    item: ItemDomain,
    edgePadding: Int = 0,
) {
    val providerLogoUrl = item.provider?.logo?.url
        ?.takeIf { it.isNotBlank() } ?: return

    // provider cannot be null here, because a null provider makes providerLogoUrl null and returns
    // above.
    val isDaltaLin = item.provider!!.name.lowercase(Locale.ROOT) == "daltalin"
    val aspectRatio = if (isDaltaLin) 1f else 3f
    val size = if (isDaltaLin) 24.swdp else 51.swdp
    val context = LocalContext.current
    val density = LocalDensity.current
    // This is the displayed size converted from dp to whole pixels for the current density.
    val reqSize = with(density) { size.roundToPx() }
    // Example: a non-DaltaLin size of 153 px gives a height of 51 px. coerceAtLeast(1) keeps the
    // height positive for very small sizes.
    val reqHeight = (reqSize / aspectRatio).roundToInt().coerceAtLeast(1)
    // Decode at three times the displayed size, but never below 96 px
    val requestWidth = max(reqSize * 3, 96)
    // Example: 153 x 51 px requests 459 x 153. A 24 px DaltaLin logo requests 96 x 96 instead of 72
    // x 72.
    val requestHeight = max(reqHeight * 3, 96)

    // The request is rebuilt only when the URL, the context or the computed pixel dimensions
    // change.
    val providerLogoRequest = remember(providerLogoUrl, context, requestWidth, requestHeight) {
        // Precision.EXACT makes Coil decode at the requested size. Turning off hardware and
        // RGB_565 bitmaps gives a software bitmap with full colour depth.
        ImageRequest.Builder(context)
            .data(providerLogoUrl)
            .size(coil.size.Size(requestWidth, requestHeight))
            .precision(Precision.EXACT)
            .allowHardware(false)
            .allowRgb565(false)
            .build()
    }

    // The padding is inside the badge's fixed size, so a larger edgePadding shrinks the logo
    // instead of moving the badge.
    Box(
        modifier = Modifier
            .align(Alignment.BottomEnd)
            .size(size)
            .padding(
                bottom = edgePadding.shdp,
                end = edgePadding.swdp
            )
            .aspectRatio(aspectRatio),
    ) {
        // ContentScale.Fit keeps the whole logo visible within the box, without cropping.
        AsyncImage(
            model = providerLogoRequest,
            contentDescription = item.name,
            modifier = Modifier
                .clipToBounds()
                .fillMaxWidth()
                .clip(RoundedCornerShape(topStart = if (isDaltaLin) 0.swdp else 8.swdp)),
            contentScale = ContentScale.Fit,
            filterQuality = FilterQuality.High,
        )
    }
}
