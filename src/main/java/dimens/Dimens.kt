package dimens

import np.com.geniussystems.android.mobile.iptv.R

/** The Leanback rows' spacing resources. */
object Dimens {
    /** How far from the left edge a row's focused card settles. */
    val rowAlignmentOffset: Int = R.dimen.row_alignment_offset
}
