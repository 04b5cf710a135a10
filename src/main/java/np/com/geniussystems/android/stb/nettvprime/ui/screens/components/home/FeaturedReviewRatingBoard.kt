/*
 * Lays out a row with 8.shdp of bottom padding and vertically centred children. The row holds only
 * a horizontal spacer, so it reserves space without drawing anything.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.components.home

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import np.com.geniussystems.android.stb.nettvprime.utils.shdp
import np.com.geniussystems.android.stb.nettvprime.utils.swdp

@Composable
fun FeaturedReviewRatingBoard() {
    // The row's width comes only from the 8.swdp spacer.
    Row(
        modifier = Modifier.padding(bottom = 8.shdp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Horizontal spacing
        Spacer(modifier = Modifier.width(8.swdp))
    }
}
