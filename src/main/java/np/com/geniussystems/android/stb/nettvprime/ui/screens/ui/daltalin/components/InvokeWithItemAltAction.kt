/*
 * Captures one item so a no-argument handler can forward it to onInvoke.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components

import domain.ItemDomain

private inline fun InvokeWithItemAltAction(
  noinline onInvoke: (ItemDomain) -> Unit,
  item: ItemDomain,
): () -> Unit = { onInvoke(item) }
