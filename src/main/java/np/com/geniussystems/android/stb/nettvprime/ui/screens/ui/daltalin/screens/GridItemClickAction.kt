/*
 * Turns a click on a grid card into one call to handleContentClickWithDefaults. The clicked item,
 * its index, the shared focus index and the view model pass through unchanged.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import androidx.compose.runtime.MutableIntState
import domain.ItemDomain
import np.com.geniussystems.android.stb.nettvprime.navigation.DaltaLinBundleMastheadArgs
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DaltaLinViewMoreViewModel

/**
 * Handles grid item click.
 */
internal fun GridItemClickAction(
    index: Int,
    item: ItemDomain,
    itemClickHandler: ((ItemDomain) -> Unit)?,
    contentTitle: String,
    onNavigateToMasthead: ((DaltaLinBundleMastheadArgs) -> Unit)?,
    onNavigateToDetails: ((DaltaLinBundleMastheadArgs) -> Unit)?,
    onPlay: ((String, String) -> Unit)?,
    fallbackTitle: String,
    viewModel: DaltaLinViewMoreViewModel,
    focusIndex: MutableIntState,
) {
    // Arguments are remapped by name: contentTitle goes in as fallbackLogo, the masthead and
    // details callbacks become the bundle and group-bundle handlers, and onPlay becomes the
    // browse-by-genre handler. Each callback may be null.
    handleContentClickWithDefaults(
        itemClickHandler = itemClickHandler,
        fallbackLogo = contentTitle,
        onBundleSelected = onNavigateToMasthead,
        onGroupBundleSelected = onNavigateToDetails,
        onBrowseByGenreSelected = onPlay,
        fallbackTitle = fallbackTitle,
        viewModel = viewModel,
        focusIndex = focusIndex,
        index = index,
        item = item
    )
}
