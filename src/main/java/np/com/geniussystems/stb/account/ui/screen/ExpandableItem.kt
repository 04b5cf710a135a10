/*
 * Describes one row: title, value, nested option list, a kind tag and an optional currency code.
 */
package np.com.geniussystems.stb.account.ui.screen

import androidx.annotation.Keep

/**
 * isExpanded is the only mutable field, so it can be toggled in place.
 */
@Keep
data class ExpandableItem(
    val title: String,
    val value: String,
    val innerList: List<InnerExpandedListItem>,
    var isExpanded: Boolean = false,
    val isAction: Boolean = false,
    val type: ExpandableItemType,
    val currencyCode:String?=null
)
