/*
 * Renders the fixed My List invitation line as text in a row, sized through sfs.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.my_list

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.tv.material3.Text

import np.com.geniussystems.android.stb.player_compose.player.constants.Colors
import np.com.geniussystems.android.stb.nettvprime.utils.sfs

object MyListScreenSubtitleContent {

    /**
     * Invoking the object with a row scope hands that scope to renderContent.
     */
    @Composable
    operator fun invoke(scope: RowScope) { renderContent(scope) }

    @Composable
    private fun renderContent(textButton: RowScope) {
        // Line height uses sfs(14f) against the sfs(12f) font size, and the colour is the dimmer
        // textColor30.
        Text(
            text = "Explore and create your ultimate watchlist today.",
            color = Colors.textColor30,
            fontSize = sfs(12f),
            fontWeight = FontWeight.Normal,
            lineHeight = sfs(14f),
        )
    }
}
