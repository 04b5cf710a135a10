/*
 * Orders positioned categories by ascending position alone, so equal positions compare as 0 and
 * need a tie-breaker.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel

import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.CinePlusViewModel.PositionedCategory

internal class ValueComparator : Comparator<PositionedCategory> {
    override fun compare(lhs: PositionedCategory, rhs: PositionedCategory): Int {
        return compareValues(lhs.position, rhs.position)
    }
}
