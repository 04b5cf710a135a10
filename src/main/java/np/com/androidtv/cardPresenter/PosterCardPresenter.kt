/*
 * Creates focusable PosterCardViews using the cardStyle given at construction, and binds non-null
 * cards to them. A null card or view is skipped.
 */
package np.com.androidtv.cardPresenter

import android.content.Context

import np.com.androidtv.utils.Card

import presenter.BaseCardPresenter

class PosterCardPresenter(context: Context, private val cardStyle: Int) : BaseCardPresenter<PosterCardView>(context) {

    override fun onCreateView(): PosterCardView {
        val movieCardView = PosterCardView(getContext(), cardStyle)
        movieCardView.setFocusable(true)
        return movieCardView
    }

    override fun onBindCard(card: Card?, view: PosterCardView?) {
        if (card != null && view != null) {
            view.bind(card);
        }
    }

}
