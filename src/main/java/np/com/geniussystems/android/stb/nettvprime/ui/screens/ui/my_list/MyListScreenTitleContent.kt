/*
 * Renders the My List heading inside a grid item: medium-weight title text, then a fixed gap sized
 * through shs.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.my_list

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.tv.material3.Text

import np.com.geniussystems.android.stb.player_compose.player.constants.Colors
import np.com.geniussystems.android.stb.nettvprime.utils.sfs
import np.com.geniussystems.android.stb.nettvprime.utils.shs

object MyListScreenTitleContent {

    /**
     * Calling the object with a grid item scope forwards that scope to renderContent.
     */
    @Composable
    operator fun invoke(scope: LazyGridItemScope) { renderContent(scope) }

    @Composable
    private fun renderContent(item: LazyGridItemScope) {
        Text(
            text = "My List",
            color = Colors.textColor80,
            fontSize = sfs(16f),
            fontWeight = FontWeight.Medium,
        )
        // The spacer adds shs(40) of height below the title, and both children are emitted in
        // order into the caller's layout.
        Spacer(modifier = Modifier.height(shs(40)))
    }
}
