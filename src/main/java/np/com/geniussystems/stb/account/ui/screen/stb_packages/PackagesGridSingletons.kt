/*
 * Holds one shared composable lambda that shows the not-found message for "packages" as a
 * lazy-list item.
 */
package np.com.geniussystems.stb.account.ui.screen.stb_packages

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import np.com.geniussystems.stb.account.ui.screen.purchase_history.NotFound

object PackagesGridSingletons {
    val itemContent: @Composable LazyItemScope.() -> Unit = { NotFound("packages") }
}
