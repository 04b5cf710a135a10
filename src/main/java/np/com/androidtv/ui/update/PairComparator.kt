/*
 * Orders pairs ascending by their Int second value, ignoring the first.
 */
package np.com.androidtv.ui.update

class PairComparator<T> : java.util.Comparator<Pair<*, Int>> {
    override fun compare(o1: Pair<*, Int>, o2: Pair<*, Int>): Int {
        return compareValues(o1.second, o2.second)
    }
}
