/*
 * One inner option of an ExpandableItem: text plus selected, disabled and offer flags, offer
 * defaulting to false.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.components.package_buy

import androidx.annotation.Keep

@Keep
data class InnerExpandedListItem(
    val value: String,
    val isSelected: Boolean,
    val isDisabled: Boolean,
    val isOffer: Boolean = false
)
