/*
 * Draws a loading placeholder shaped like a content row: a short shimmering bar in the title's
 * place, a vertical gap, then four shimmering card shapes side by side. It takes no parameters, so
 * every use looks the same, and all its sizes come from sws and shs. Its start padding of sws(20)
 * matches the horizontal padding used by CategoriesListRowTitle.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import np.com.geniussystems.android.stb.nettvprime.utils.shs
import np.com.geniussystems.android.stb.nettvprime.utils.sws
@Composable
fun CinePlusPaginationSkeletonRow(){

    Column(
        modifier = Modifier.padding(
            start = sws(20),
            bottom = shs(20),
        )
    ) {

        // Stands in for the row title, sized sws(100) wide by shs(16) high.
        ShimmerEffect(
            modifier = Modifier
                .width(sws(100))
                .height(shs(16)),
            shape = RoundedCornerShape(12.dp)
        )

        // Separates the title placeholder from the card placeholders below it.
        Spacer(
            modifier = Modifier.height(
                shs(20)
            )
        )

        Row(
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {

            // Always draws four card placeholders, however many items the real row will later
            // hold.
            repeat(4) {

                // Each card is fixed at sws(196) by shs(110), and the end and bottom padding is
                // what separates it from the next card and from whatever follows the row.
                ShimmerEffect(
                    modifier = Modifier
                        .width(sws(196))
                        .height(shs(110))
                        .aspectRatio(1.6f)
                        .padding(
                            end = sws(16),
                            top = sws(2),
                            bottom = sws(16)
                        ),
                    shape = RoundedCornerShape(12.dp)
                )
            }
        }
    }


}
