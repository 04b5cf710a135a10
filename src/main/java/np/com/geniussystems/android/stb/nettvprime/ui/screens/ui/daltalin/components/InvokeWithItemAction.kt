/*
 * Binds item to onInvoke, yielding a no-argument handler that passes it on.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components

import domain.ItemDomain

private inline fun InvokeWithItemAction(
  noinline onInvoke: (ItemDomain) -> Unit,
  item: ItemDomain,
): () -> Unit = { onInvoke(item) }
