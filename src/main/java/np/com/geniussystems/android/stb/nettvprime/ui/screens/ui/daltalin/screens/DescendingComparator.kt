package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import domain.ItemDomain
import java.util.Comparator

// Orders items by their release-date sort key, highest first.
internal class DescendingComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        // Passing b before a reverses the natural order. Elements that are not ItemDomain throw
        // ClassCastException.
        return compareValues(
            releaseDateSortKey((b as ItemDomain).releaseDate),
            releaseDateSortKey((a as ItemDomain).releaseDate),
        )
    }
}

/** The release date (epoch millis as text) as a number; a missing or unreadable one sorts last. */
private fun releaseDateSortKey(releaseDate: String?): Long = releaseDate?.toLongOrNull() ?: Long.MIN_VALUE
