/*
 * Shows a comma-separated genre string as a dimmed, small label after normalising it, or a
 * 12-by-60 shimmer bar while isLoading is true. Text size, line height and letter spacing all go
 * through ssp so that they scale with the screen.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.components.home

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Text

import np.com.geniussystems.android.stb.nettvprime.ui.components.ShimmerEffect
import theme.White
import theme.appTypography
import np.com.geniussystems.android.stb.nettvprime.utils.shs
import np.com.geniussystems.android.stb.nettvprime.utils.ssp
import np.com.geniussystems.android.stb.nettvprime.utils.sws

@Composable
fun FeaturedContentGenre(
    genres: String,
    isLoading: Boolean = false
) {

    if (isLoading) {
        ShimmerEffect(
            modifier = Modifier
                .height(shs(12))
                .width(sws(60)),
            shape = RoundedCornerShape(12.dp)
        )
    } else {
        Text(
            text = formatGenres(genres),
            style = appTypography().labelMedium.copy(
                color = White.copy(alpha = 0.5f),
                fontSize = 12f.ssp,
                lineHeight = 16f.ssp,
                letterSpacing = 0.25f.ssp
            )
        )
    }
}

// format the genres and capitalizing the first character of each genre
// Example: Crime, Action, Thriller
private fun formatGenres(input: String): String {
    // Each piece is trimmed, then only its first character is title-cased, so "crime,action ,
    // thriller" becomes "Crime, Action, Thriller"; an empty input stays empty, and "a,,b" keeps a
    // blank entry as "A, , B".
    return input.split(",")
        .map { it.trim() }
        .map { genre -> genre.replaceFirstChar { it.titlecase() } }
        .joinToString(", ")
}
