/*
 * Creates non-focusable HoverCardViews with the hover background colour and binds each card with
 * isInLibrary false. A null card or view is skipped, leaving the view unchanged.
 */
package np.com.androidtv.cardPresenter

import android.content.Context

import androidx.core.content.ContextCompat

import np.com.androidtv.utils.Card
import np.com.geniussystems.android.mobile.iptv.R

import presenter.BaseCardPresenter

class HoverCardPresenter(context: Context) : BaseCardPresenter<HoverCardView>(context) {

    override fun onCreateView(): HoverCardView {
        val movieCardView = HoverCardView(getContext())
        movieCardView.setFocusable(false)
        movieCardView.setBackgroundColor(
                ContextCompat.getColor(getContext(), R.color.hover_card_background))
        return movieCardView
    }

    override fun onBindCard(card: Card?, view: HoverCardView?) {
        if (card != null && view != null) {
            view.bind(card, false);
        }
    }

}
