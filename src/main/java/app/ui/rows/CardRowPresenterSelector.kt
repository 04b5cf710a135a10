package app.ui.rows

import android.view.ViewGroup
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.ListRowView
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector
import androidx.leanback.widget.RowPresenter
import dimens.Dimens
import np.com.androidtv.utils.CardRowItem
import np.com.geniussystems.android.mobile.iptv.R

/**
 * Picks one of three shared leanback row presenters for each row item. Non-CardRowItem items and
 * plain rows get the default one. multiRows rows get a two-row presenter. Shadow rows get a
 * presenter that left-aligns its grid and adds bottom padding. Because the instances are shared,
 * per-row settings such as the hover card selector are written onto the presenter each time it is
 * chosen.
 */
class CardRowPresenterSelector : PresenterSelector() {

    /**
     * One shared instance. Its row count is set to 2 every time it is chosen.
     */
    private val multiRowPresenter = ListRowPresenter()
    private val defaultPresenter = ListRowPresenter()
    /**
     * ListRowPresenter reads the 3 as its focus zoom factor and true as turning on the focus
     * dimmer.
     */
    private val shadowPresenter = ShadowRowPresenter(3)

    init {
        shadowPresenter.shadowEnabled = true
    }

    /**
     * Anything that is not a CardRowItem, and any CardRowItem whose cardRow is null or marked
     * neither multiRows nor shadow, gets the plain default presenter.
     */
    override fun getPresenter(item: Any?): Presenter {
        if (item !is CardRowItem) return defaultPresenter
        val cardRow = item.cardRow
        // multiRows is checked first, so a row marked both multiRows and shadow gets the two-row
        // presenter.
        if (cardRow != null && cardRow.multiRows) {
            multiRowPresenter.setNumRows(2)
            return multiRowPresenter
        }
        if (cardRow != null && cardRow.shadow) {
            if (cardRow.hoverPresenterSelector != null) {
                // This is stored on the one shared presenter, so a shadow row without its own
                // hover selector clears it below.
                shadowPresenter.setHoverCardPresenterSelector(cardRow.hoverPresenterSelector)
            } else {
                shadowPresenter.setHoverCardPresenterSelector(null)
            }
            return shadowPresenter
        } else
            return defaultPresenter
    }

    /**
     * Lists all three instances, so each can be registered as a row view type.
     */
    override fun getPresenters(): Array<Presenter> {
        return arrayOf(
            defaultPresenter,
            multiRowPresenter,
            shadowPresenter
        )
    }

    private class ShadowRowPresenter(rows: Int) : ListRowPresenter(rows, true) {
        override fun createRowViewHolder(parent: ViewGroup?): RowPresenter.ViewHolder {
            val viewHolder = super.createRowViewHolder(parent)
            // The cast relies on ListRowPresenter creating a ListRowView.
            val rowContainer = (viewHolder.view as ListRowView)
            val with = rowContainer.gridView
            with.apply {
                // With the offset percent at 0, the focused item's left edge sits
                // rowAlignmentOffset pixels from the grid's low edge. If parent is null, the
                // offset is 0.
                windowAlignment = HorizontalGridView.WINDOW_ALIGN_LOW_EDGE
                windowAlignmentOffsetPercent = 0f
                windowAlignmentOffset =
                    parent?.resources?.getDimensionPixelSize(Dimens.rowAlignmentOffset) ?: 0
                // Extra bottom padding is added to the existing padding. If parent is null, it
                // adds 0.
                itemAlignmentOffsetPercent = 0f
                //set some bottom padding
                setPadding(
                    paddingLeft, paddingTop,
                    paddingRight,
                    paddingBottom + (parent?.resources?.getDimensionPixelSize(
                        R.dimen.row_bottom_padding
                    ) ?: 0)
                )
            }
            return viewHolder
        }
    }
}
