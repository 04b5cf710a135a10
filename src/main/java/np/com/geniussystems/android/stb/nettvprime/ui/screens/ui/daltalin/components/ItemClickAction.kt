/*
 * Binds one banner item to the selection callback, so a card click reports that item to
 * onItemSelected.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components

import domain.BannerItemDomain

internal class ItemClickAction(
    private val onItemSelected: Function1<BannerItemDomain, Unit>,
    private val item: BannerItemDomain
) : Function0<Unit> {
    override fun invoke() {
        onItemSelected(item)
    }
}
