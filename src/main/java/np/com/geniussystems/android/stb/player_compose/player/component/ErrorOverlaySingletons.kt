package np.com.geniussystems.android.stb.player_compose.player.component

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Text
import np.com.geniussystems.android.stb.player_compose.player.constants.Colors
import utils.textSizeSp

/**
 * Singleton objects for error overlay components.
 * Provides memoized components for better performance.
 */
object ErrorOverlaySingletons {

    /**
     * Singleton composable for retry button content
     */
    val retryButtonContent: @Composable RowScope.() -> Unit = {
        val fontText =  14.dp.textSizeSp
        Text(
            text = "Retry",
            color = Colors.btnTextColor,
            fontSize = fontText
        )
    }
}
