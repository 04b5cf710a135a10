package np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel

import domain.ItemDomain

// Orders items by numeric release date, highest first; missing or unparsable dates sort last.
class ParsedLongComparator : Comparator<ItemDomain> {
    override fun compare(left: ItemDomain, right: ItemDomain): Int {
        val rightValue = right.releaseDate?.toLongOrNull() ?: Long.MIN_VALUE
        val leftValue = left.releaseDate?.toLongOrNull() ?: Long.MIN_VALUE
        // A real value of Long.MIN_VALUE ties with a missing date.
        return compareValues(rightValue, leftValue)
    }
}
