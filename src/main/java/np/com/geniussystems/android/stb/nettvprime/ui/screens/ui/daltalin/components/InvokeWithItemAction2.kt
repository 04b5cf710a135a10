/*
 * Binds one item to onItemSelected so it fits where a no-argument callback is expected.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components

import domain.ItemDomain

private class InvokeWithItemAction2(
    private val onItemSelected: (ItemDomain) -> Unit,
    private val item: ItemDomain,
) : () -> Unit {
    override fun invoke() {
        onItemSelected(item)
    }
}
