/*
 * Orders items by releaseDate parsed as a Long, newest first; missing or non-numeric dates become
 * Long.MIN_VALUE and sort last.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel

import domain.ItemDomain

internal class SortKeyComparator : Comparator<ItemDomain> {
        override fun compare(a: ItemDomain, b: ItemDomain): Int {
            val keyA = a.releaseDate?.toLongOrNull() ?: Long.MIN_VALUE
            val keyB = b.releaseDate?.toLongOrNull() ?: Long.MIN_VALUE
            return keyB.compareTo(keyA) // Descending: larger key first
        }
    }
