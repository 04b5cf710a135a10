/*
 * Derived display data: the focused item, its hero image URL, and two string keys built from them.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.presentation

import domain.ItemDomain

internal data class DaltaLinPresentationState(
    val focusedItem: ItemDomain?,
    val heroImageUrl: String?,
    val mastheadKey: String,
    val trailerQueryKey: String
)
