/*
 * Builds keys by joining index, id and contentId with hyphens. For example, index 2, id 7 and a
 * null contentId give "2-7-".
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import domain.ItemDomain

internal object ItemDomainKeyProvider : (Int, ItemDomain) -> String {
    override fun invoke(index: Int, item: ItemDomain): String =
        "$index-${item.id}-${item.contentId.orEmpty()}"
}
