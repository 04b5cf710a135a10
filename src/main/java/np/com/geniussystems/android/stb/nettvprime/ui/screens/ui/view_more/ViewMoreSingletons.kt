/*
 * Provides two lazy grid item slots that draw placeholder shimmer cards while content loads. Each
 * ignores its Int argument and draws a ShimmerEffect with 16 dp rounded corners, padding sized by
 * sws and a 16:9 shape.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.view_more

import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import np.com.geniussystems.android.stb.nettvprime.ui.components.ShimmerEffect
import np.com.geniussystems.android.stb.nettvprime.utils.sws
object ViewMoreSingletons {
    /**
     * Padding comes before aspectRatio, so the 16:9 ratio applies to the width left after padding;
     * for example, 320 remaining gives a shimmer 180 high.
     */
    val shimmerItem: @Composable LazyGridItemScope.(Int) -> Unit =
        { _ ->
            ShimmerEffect(
                shape = RoundedCornerShape(16.dp),
                modifier = Modifier
                    .padding(
                        end = sws(16),
                        top = sws(2),
                        bottom = sws(16)
                    )
                    .aspectRatio(16f / 9f)
            )
        }
    /**
     * Builds exactly the same card as shimmerItem, so either fits any slot taking an Int.
     */
    val shimmerItemAlt: @Composable LazyGridItemScope.(Int) -> Unit =
        { _ ->
            ShimmerEffect(
                shape = RoundedCornerShape(16.dp),
                modifier = Modifier
                    .padding(
                        end = sws(16),
                        top = sws(2),
                        bottom = sws(16)
                    )
                    .aspectRatio(16f / 9f)
            )
        }
}
