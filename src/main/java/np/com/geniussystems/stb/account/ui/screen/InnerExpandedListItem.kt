/*
 * One option in an ExpandableItem's innerList, carrying separate selected and disabled flags.
 */
package np.com.geniussystems.stb.account.ui.screen

import androidx.annotation.Keep

@Keep
data class InnerExpandedListItem(
    val value: String,
    val isSelected: Boolean,
    val isDisabled: Boolean
)
