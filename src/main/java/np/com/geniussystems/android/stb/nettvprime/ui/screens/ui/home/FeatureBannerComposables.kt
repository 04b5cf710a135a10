/*
 * Defines, as a composable lambda, the text side of the featured banner. A Box sits 40 down from
 * the top, fills the height and is 360 wide. It centres a Column that stacks a rating board, then
 * a logo made from the model's secondary title, then a 16-high spacer, then a description made
 * from the model's content. A null model still draws every piece, with empty strings in place of
 * the title and the content.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.home

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import np.com.geniussystems.android.stb.nettvprime.ui.screens.components.home.FeatureContentDescription
import np.com.geniussystems.android.stb.nettvprime.ui.screens.components.home.FeaturedContentLogo
import np.com.geniussystems.android.stb.nettvprime.ui.screens.components.home.FeaturedReviewRatingBoard
import np.com.geniussystems.android.stb.networkcall.data.model.banner.FeaturedBannerModel
import np.com.geniussystems.android.stb.nettvprime.utils.shdp
import np.com.geniussystems.android.stb.nettvprime.utils.swdp

object FeatureBannerComposables {
    /**
     * The start padding of 20 comes after width(360), so it is taken from inside that width. This
     * leaves 340 for the Column.
     */
    val featuredBannerContent: @Composable (FeaturedBannerModel?) -> Unit =
        { featuredContent ->
            Box(
                Modifier
                    .padding(top = 40.shdp)
                    .fillMaxHeight()
                    .width(360.swdp)
                    .padding(paddingValues = PaddingValues(start = 20.swdp)),
                contentAlignment = Alignment.Center
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxHeight()
                ) {
                    FeaturedReviewRatingBoard()

                    // A null model and a null secondaryTitle both fall back to "".
                    FeaturedContentLogo(featuredContent?.secondaryTitle ?: "")

                    Spacer(modifier = Modifier.height(16.shdp))

                    /**
                     * content description
                     */
                    FeatureContentDescription(
                        true,
                        featuredContent?.content ?: ""
                    )
                }
            }
        }
}
