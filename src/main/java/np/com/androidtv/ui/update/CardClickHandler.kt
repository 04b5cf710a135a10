/*
 * Passes a clicked card and adsList to eventHandler, treating a null position as 0.
 */
package np.com.androidtv.ui.update

import np.com.androidtv.utils.Card

internal suspend fun NewDesignFragment.handleCardClick(card: Card, position: Int?) {
    eventHandler.handleClick(requireContext(), card, position ?: 0, adsList)
}
