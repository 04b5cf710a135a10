/*
 * Holds the My List title and subtitle composable lambdas as single shared values, each forwarding
 * its receiver scope to the matching renderer object.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.my_list

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

object MyListScreenComposables {
    val titleContent: @Composable LazyGridItemScope.() -> Unit = { MyListScreenTitleContent(this) }

    val subtitleContent: @Composable RowScope.() -> Unit = { MyListScreenSubtitleContent(this) }
}
