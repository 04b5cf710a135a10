/*
 * Shows a media description in a fixed-width, start-aligned box, or three shimmer bars in its
 * place when showSkeleton is true. The text path cuts off at three lines with an ellipsis. The
 * skeleton path stands in for that block with bars that fill the box width. Only showSkeleton
 * chooses the branch.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.components.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Text

import np.com.geniussystems.android.stb.nettvprime.ui.components.ShimmerEffect
import theme.White
import theme.appTypography
import np.com.geniussystems.android.stb.nettvprime.utils.shs
import np.com.geniussystems.android.stb.nettvprime.utils.ssp
import np.com.geniussystems.android.stb.nettvprime.utils.sws

/**
 * `showSkeleton`: `true` if you want to show the skeleton/shmmer version of the vide/media metadata
 * `false` means to display the body normally
 * */
@Composable
fun FeatureContentDescription(
    isLoading: Boolean = false,
    description: String,
    showSkeleton: Boolean = false
) {
    // wrapContentWidth comes before width, so the box keeps its sws(360) width even when the
    // parent sets a larger minimum width.
    Box(
        modifier = Modifier
            .wrapContentWidth()
            .width(width = sws(360)),
        contentAlignment = Alignment.CenterStart
    ) {
        // Description
        if (!showSkeleton) {
            // At most three lines of 20 scaled sp each, about 60 sp tall; longer text ends in an
            // ellipsis, and the 0.8 alpha dims the white.
            Text(
                text = description,
                color = White.copy(alpha = 0.8f),
                fontWeight = FontWeight.Normal,
                letterSpacing = 0.1f.ssp,
                lineHeight = 20f.ssp,
                maxLines = 3,
                overflow = TextOverflow.Ellipsis,
                style = appTypography().bodyLarge
            )
        } else {
            // Three bars, one for each text line that maxLines allows: 14 + 6 + 14 + 6 + 14 gives
            // 54 scaled units, a little shorter than three full text lines.
            Column(
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Line 1
                ShimmerEffect(
                    modifier = Modifier
                        .height(shs(14))
                        .fillMaxWidth(),
                    shape = RoundedCornerShape(12.dp)
                )

                // These spacers keep the bars apart; without them the three bars would merge into
                // one solid block.
                Spacer(modifier = Modifier.height(shs(6)))

                // Line 2
                ShimmerEffect(
                    modifier = Modifier
                        .height(shs(14))
                        .fillMaxWidth(),
                    shape = RoundedCornerShape(12.dp)
                )

                Spacer(modifier = Modifier.height(shs(6)))

                // Line 3
                ShimmerEffect(
                    modifier = Modifier
                        .height(shs(14))
                        .fillMaxWidth(),
                    shape = RoundedCornerShape(12.dp)
                )
            }
        }
    }
}
