package listener

import np.com.androidtv.ui.launcher.LauncherXAppCardViewPresenter
import np.com.androidtv.utils.Card

/** Told which entry of a card's context menu (open, add or remove favourite) was chosen. */
interface CardContextMenuListener {
    fun onContextMenuClick(selectedCard: Card?, event: LauncherXAppCardViewPresenter.ContextualEvent)
}
