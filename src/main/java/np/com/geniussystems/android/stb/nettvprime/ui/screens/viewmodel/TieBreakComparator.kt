/*
 * Wraps another category comparator and settles its ties by each category's order.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel

import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.CinePlusViewModel.PositionedCategory

internal class TieBreakComparator(
    private val comparator: Comparator<PositionedCategory>,
) : Comparator<PositionedCategory> {
    override fun compare(lhs: PositionedCategory, rhs: PositionedCategory): Int {
        return comparator.compare(lhs, rhs).let { comp ->
            when (comp) {
                // Only an exact 0 from the wrapped comparator falls back to order; e.g. equal
                // positions with orders 2 and 5 give a negative result.
                0 -> compareValues(lhs.order, rhs.order)
                else -> comp
            }
        }
    }
}
