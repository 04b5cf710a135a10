package comparison

/**
 * A singleton comparator that orders descending by swapping the arguments to compareTo. reversed
 * returns NaturalOrder.
 */
object ReverseOrder : Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int {
        return b.compareTo(a)
    }

    override fun reversed(): Comparator<Comparable<Any>> {
        return NaturalOrder
    }
}
