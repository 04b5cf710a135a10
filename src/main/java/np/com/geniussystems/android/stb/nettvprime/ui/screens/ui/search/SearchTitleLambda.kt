/*
 * Draws the dimmed "Search" title as a composable lambda, which SearchScreenSingletons wraps as
 * titleLambda.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.search

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import theme.appTypography
import theme.textColor

internal object SearchTitleLambda {

    val content: @Composable () -> Unit = { drawTitle() }

    // "Search" label in the theme's text color at 40% opacity.
    @Composable
    fun drawTitle() {
        Text(
            text = "Search",
            style = appTypography().labelStyle.copy(
                color = textColor.copy(alpha = 0.4f),
                fontWeight = FontWeight.Normal
            )
        )
    }
}
