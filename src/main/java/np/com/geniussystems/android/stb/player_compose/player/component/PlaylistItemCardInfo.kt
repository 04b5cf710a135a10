/*
 * Draws the text block of a playlist card: a one-line title and, when there is something to show,
 * a one-line subtitle joining duration and date, with both lines dimmed unless the card has focus.
 */
package np.com.geniussystems.android.stb.player_compose.player.component

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.tv.material3.Text
import np.com.geniussystems.android.stb.nettvprime.utils.sfs

/**
 * Title and date lines of a playlist card, with the duration when there is one; brighter while
 * the card is the focused one.
 */
@Composable
fun PlaylistItemCardInfo(
    modifier: Modifier,
    title: String,
    duration: String,
    date: String,
    isFocused: Boolean
) {
    Column(modifier) {
        Text(
            text = title,
            color = if (isFocused) Color.White else Color.White.copy(alpha = 0.8f),
            fontSize = sfs(10f),
            fontWeight = FontWeight.Medium,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        // Blank parts are dropped before joining, so ("12:30", "") gives "12:30" and ("", "")
        // gives an empty string, leaving no stray bullet.
        val subtitle = listOf(duration, date).filter { it.isNotBlank() }.joinToString(" • ")
        // When both parts are blank, the second Text is left out entirely, so the card shows only
        // the title.
        if (subtitle.isNotEmpty()) {
            Text(
                text = subtitle,
                color = Color.White.copy(alpha = if (isFocused) 0.8f else 0.6f),
                fontSize = sfs(8f),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}
