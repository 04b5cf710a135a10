/*
 * Holds one package-buy list row: texts, inner options, a kind, an optional currency code and a
 * changeable expanded flag.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.components.package_buy

import androidx.annotation.Keep

@Keep
data class ExpandableItem(
    val title: String,
    val subtitle: String,
    val innerExpandableItem: List<InnerExpandedListItem>,
    var isExpanded: Boolean = false,
    val type: ExpandableItemType,
    val currencyCode: String? = null
)
