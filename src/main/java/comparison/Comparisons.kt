/*
 * Builds comparators that compare objects by a list of selected keys. The first selector giving a
 * non-zero result decides, and nulls sort first.
 */
package comparison

fun <T> compareBy(vararg selectors: (T) -> Comparable<*>?): Comparator<T> {
    // Throws IllegalArgumentException when no selector is given.
    require(selectors.size > 0)
    return Comparator { o1, o2 -> compareSelected(selectors, o1, o2) }
}

private fun <T> compareSelected(selectors: Array<out (T) -> Comparable<*>?>, o1: T, o2: T): Int {
    return compareSelectors(o1, o2, selectors)
}

// Nulls sort before any non-null value.
fun <T : Comparable<*>> compareNullable(a: T?, b: T?): Int {
    // The identity check also makes two nulls equal.
    if (a === b) return 0
    if (a == null) return -1
    if (b == null) return 1

    @Suppress("UNCHECKED_CAST")
    return (a as Comparable<Any>).compareTo(b)
}

/**
 * With selectors (age, name), two people aged 30 tie on age, so the name decides.
 */
private fun <T> compareSelectors(o1: T, o2: T, selectors: Array<out (T) -> Comparable<*>?>): Int {
    for (s in selectors) {
        val v1 = s(o1)
        val v2 = s(o2)
        val diff = compareNullable(v1, v2)
        if (diff != 0) return diff
    }

    return 0
}

fun <T : Comparable<T>> naturalOrder(): Comparator<T> {
    return NaturalOrder as Comparator<T>
}
