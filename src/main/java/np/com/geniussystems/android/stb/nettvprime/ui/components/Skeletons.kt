package np.com.geniussystems.android.stb.nettvprime.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import np.com.geniussystems.android.stb.nettvprime.R
import np.com.geniussystems.android.stb.nettvprime.utils.shs
import np.com.geniussystems.android.stb.nettvprime.utils.sws

/** A shimmering placeholder block in the given shape. */
@Composable
fun SkeletonBlock(modifier: Modifier = Modifier, shape: RoundedCornerShape = RoundedCornerShape(8.dp)) {
    ShimmerEffect(modifier = modifier, shape = shape)
}

/** A list row while it loads: a title bar over four landscape cards. */
@Composable
fun ListItemShimmerLoading() {
    Column(modifier = Modifier.padding(bottom = shs(20))) {
        SkeletonBlock(Modifier.width(sws(100)).height(shs(16)), RoundedCornerShape(12.dp))
        Spacer(Modifier.height(shs(12)))
        Row {
            repeat(4) {
                SkeletonBlock(Modifier.padding(end = sws(16)).width(sws(180)).height(shs(100)), RoundedCornerShape(12.dp))
            }
        }
    }
}

/** A network thumbnail that shows the landscape placeholder while loading or on failure. */
@Composable
fun ThumbnailImage(model: Any?, contentDescription: String?, modifier: Modifier = Modifier) {
    AsyncImage(
        model = model,
        contentDescription = contentDescription,
        modifier = modifier,
        placeholder = painterResource(R.drawable.placeholder_landscape),
        error = painterResource(R.drawable.placeholder_landscape),
        contentScale = ContentScale.Crop
    )
}

/** The provider's logo from [url], fitted into a small badge; nothing when there is no URL. */
@Composable
fun ProviderLogo(url: String?) {
    if (url.isNullOrBlank()) return
    AsyncImage(
        model = url,
        contentDescription = null,
        modifier = Modifier.height(shs(24)),
        contentScale = ContentScale.Fit
    )
}

enum class SquaredBoxType { Bordered, Filled }
