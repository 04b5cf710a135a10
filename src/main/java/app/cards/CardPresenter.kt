/*
 * Creates focusable CardItemView instances and binds Card data into them. The bind is skipped when
 * either the card or the view is null.
 */
package app.cards

import android.content.Context
import np.com.androidtv.utils.Card
import presenter.BaseCardPresenter

/** Renders a {@link Card} into a {@link CardItemView}. */
class CardPresenter(context: Context) : BaseCardPresenter<CardItemView>(context) {
    public override fun onBindCard(card: Card?, cardItemView: CardItemView?) {
        if (card != null && cardItemView != null) {
            cardItemView.bindCard(card)
        }
    }

    override fun onCreateView(): CardItemView {
        val cardItemView = CardItemView(getContext())
        // Focusable so CardItemView's focus listener can fire.
        cardItemView.setFocusable(true)
        return cardItemView
    }
}
