/*
 * Turns a navigation snapshot plus category and banner data into what the masthead shows. The
 * focused item comes either from the banners or from the active row's filtered items, and each
 * index is clamped to its list before it is read. The hero image is taken from that item, and two
 * strings join its fields into keys.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.presentation

import domain.BannerItemDomain
import domain.CategoryDomain
import domain.ItemDomain
import domain.toContentItem
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.LevelIndex

internal fun buildPresentationState(
    navigation: DaltaLinNavigationSnapshot,
    categories: List<CategoryDomain>,
    bannerItems: List<BannerItemDomain>,
    filteredItemsForCategory: (CategoryDomain) -> List<ItemDomain>
): DaltaLinPresentationState {
    // With card focus off, the first banner is shown. A banner row that is flagged active but has
    // no banners falls through to the category branch.
    val focusedItem = if (!navigation.cardsFocusEnabled) {
        bannerItems.firstOrNull()?.toContentItem()
    } else if (navigation.isBannerRowActive && bannerItems.isNotEmpty()) {
        // A column of 5 with three banners reads index 2.
        bannerItems[navigation.focusedBannerColumn.coerceIn(0, bannerItems.lastIndex)].toContentItem()
    } else if (categories.isNotEmpty()) {
        val clampedActiveRowIndex = navigation.activeRowIndex.coerceIn(0, categories.lastIndex)
        val currentRow = categories[clampedActiveRowIndex]
        val currentItems = filteredItemsForCategory(currentRow)
        // A row missing from rowFocusedColumns uses column 0, and getOrNull below gives null when
        // the row has no items.
        val clampedFocusedItem = navigation.rowFocusedColumns
            .getOrElse(clampedActiveRowIndex) { 0 }
            .coerceIn(0, LevelIndex.previousClamped(currentItems.size))
        currentItems.getOrNull(LevelIndex.boundedIndex(currentItems.size, clampedFocusedItem))
    } else {
        null
    }

    // A row is set only while cards have focus and the banner row is inactive.
    val activeRow = if (navigation.cardsFocusEnabled && !navigation.isBannerRowActive && categories.isNotEmpty()) {
        categories[navigation.activeRowIndex.coerceIn(0, categories.lastIndex)]
    } else {
        null
    }

    val heroImageUrl = heroImageUrlOf(
        selectedItem = focusedItem,
        activeRow = activeRow
    )

    // Changes whenever the masthead content or focus mode changes.
    val mastheadKey = buildString {
        // A null item id is appended as the text null.
        append(focusedItem?.id)
        append(':')
        append(focusedItem?.contentId.orEmpty())
        append(':')
        append(focusedItem?.slug.orEmpty())
        append(':')
        append(heroImageUrl.orEmpty())
        append(':')
        append(navigation.cardsFocusEnabled)
        append(':')
        append(navigation.isBannerRowActive)
    }
    val trailerQueryKey = buildString {
        append(focusedItem?.id)
        append(':')
        append(focusedItem?.releaseDate.orEmpty())
        append(':')
        append(focusedItem?.trailers?.firstOrNull()?.id ?: "")
    }

    return DaltaLinPresentationState(
        focusedItem = focusedItem,
        heroImageUrl = heroImageUrl,
        mastheadKey = mastheadKey,
        trailerQueryKey = trailerQueryKey
    )
}
