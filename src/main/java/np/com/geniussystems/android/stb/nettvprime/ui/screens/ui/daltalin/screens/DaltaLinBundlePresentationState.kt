/*
 * Groups tab flags, episode and category lists, and an optional masthead item and hero image URL
 * into one value with read-only properties.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import domain.CategoryDomain
import domain.ItemDomain

/**
 * No property has a default, so callers must pass every value; only mastheadItem and heroImageUrl
 * may be null.
 */
internal data class DaltaLinBundlePresentationState(
    val hasEpisodeRows: Boolean,
    val hasRelatedData: Boolean,
    val showExploreTab: Boolean,
    val showBothTabs: Boolean,
    val showExploreOnly: Boolean,
    val showTabs: Boolean,
    val episodeItems: List<ItemDomain>,
    val dataItems: List<CategoryDomain>,
    val mastheadItem: ItemDomain?,
    val heroImageUrl: String?,
    val hasEpisodeOrRelated: Boolean,
    val hasWatchButton: Boolean,
)
