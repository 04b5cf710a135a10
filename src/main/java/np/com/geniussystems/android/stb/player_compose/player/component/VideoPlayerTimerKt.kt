/*
 * Shows playback time in a fixed-width row. When isLive is true it shows a red bold LIVE badge.
 * Otherwise it shows progress in white, then a gray slash and the duration. Both strings are shown
 * exactly as passed, so formatting them is up to the caller. In live mode they are ignored.
 */
package np.com.geniussystems.android.stb.player_compose.player.component

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.tv.material3.Text
import np.com.geniussystems.android.stb.nettvprime.utils.sfs
import np.com.geniussystems.android.stb.nettvprime.utils.sws
/**
 * isLive defaults to false, so callers that leave it out get the progress and duration form.
 */
@Composable
fun VideoPlayerTimer(
    contentProgress: String,
    contentDuration: String,
    isLive: Boolean = false
) {
    // The row stays sws(100) wide however long the strings are, so longer times such as 01:23:45 /
    // 02:00:00 get no extra room.
    Row(
        modifier = Modifier.width(sws(100)),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (isLive) {
            Text(
                text = "● LIVE",
                color = Color(0xFFE53935),
                fontWeight = FontWeight.Bold,
                fontSize = sfs(10f)
            )
        } else {
            Text(
                text = contentProgress,
                color = Color.White,
                fontWeight = FontWeight.Medium,
                fontSize = sfs(10f)
            )
            // The slash and duration share gray so that the white progress stands out. All three
            // pieces use the same sfs(10f) size.
            Text(
                text = "/",
                color = Color.Gray,
                fontWeight = FontWeight.Medium,
                fontSize = sfs(10f)
            )
            Text(
                text = contentDuration,
                color = Color.Gray,
                fontWeight = FontWeight.Medium,
                fontSize = sfs(10f)
            )
        }
    }
}
