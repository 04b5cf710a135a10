/*
 * Draws the logo slot of a featured content header. While loading it shows a rounded shimmer bar
 * followed by a spacer. Once loaded it shows a box 40.shdp tall holding one of two things: the
 * bundled brand drawable when no logo text is given, or the logo string as a single bold line of
 * text.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.components.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Text

import np.com.geniussystems.android.stb.nettvprime.R
import np.com.geniussystems.android.stb.nettvprime.ui.components.ShimmerEffect
import theme.AppTheme
import np.com.geniussystems.android.stb.nettvprime.utils.shdp
/**
 * The logo is drawn as text rather than loaded as an image, and a null value selects the brand
 * drawable; isLoading defaults to false, so callers without a loading state get the loaded layout.
 */
@Composable
fun FeaturedContentLogo(
    logo: String?,
    isLoading: Boolean = false
) {
    if (!isLoading) {
        Box(
            modifier = Modifier
                .height(40.shdp)
                .height(IntrinsicSize.Max)
        ) {
            if (logo == null) {
                Image(
                    painter = painterResource(R.drawable.brand),
                    contentDescription = stringResource(R.string.network)
                )
            } else {
                // softWrap off, maxLines 1 and ellipsis overflow keep a long title on one line,
                // cut with an ellipsis; the colour is onSurface at 80% alpha.
                Text(
                    text = logo,
                    modifier = Modifier.fillMaxHeight(),
                    color = AppTheme.colors.onSurface.copy(0.8f),
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1,
                    style = AppTheme.typography.titleMedium.copy(
                        fontWeight = FontWeight.Bold
                    )
                )
            }
        }
    } else {
        // The 32.shdp bar plus the 8.shdp spacer add up to 40.shdp, the same height as the loaded
        // box, so the slot keeps its height when loading ends.
        Column {
            ShimmerEffect(
                modifier = Modifier
                    .height(32.shdp)
                    .fillMaxWidth(),
                shape = RoundedCornerShape(12.dp)
            )
            Spacer(
                modifier = Modifier
                    .height(8.shdp))
        }
    }
}
