/*
 * Draws one small round dot for use as a separator: a 4 dp box clipped to the app's dot shape and
 * filled with its dot colour, set in a column between two spacers.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import palette.AppColors
import shapes.AppShapes

@Composable
fun DotSeparator(width: Float) {
    Column {
        Spacer(modifier = Modifier.width(width.dp))
        // The spacers set only a width, so they widen the column to `width` dp when that is more
        // than 4 dp but add no vertical space.
        Box(
            modifier = Modifier
                .size(4.dp)
                .clip(AppShapes.dotShape())
                .background(color = AppColors.dotColor())
        )
        Spacer(modifier = Modifier.width(width.dp))
    }
}
