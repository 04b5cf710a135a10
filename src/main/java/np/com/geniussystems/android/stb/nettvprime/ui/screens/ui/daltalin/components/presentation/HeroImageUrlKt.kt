package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.presentation

import domain.CategoryDomain
import domain.ItemDomain

// Returns the first non-blank of the item's background and horizontal poster images.
internal fun heroImageUrlOf(
    selectedItem: ItemDomain?,
    activeRow: CategoryDomain?
): String? {
    // A blank or missing background image falls back to the horizontal poster. Returns null when
    // both are blank or missing.
    return selectedItem?.images?.backgroundImage
        ?.takeIf { it.isNotBlank() }
        ?: selectedItem?.images?.horizontalPosterImg
        ?.takeIf { it.isNotBlank() }
}
