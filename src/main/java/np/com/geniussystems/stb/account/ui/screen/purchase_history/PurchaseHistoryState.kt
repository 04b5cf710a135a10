/*
 * The purchase history screen's three states: loading, success carrying the rows, and error.
 */
package np.com.geniussystems.stb.account.ui.screen.purchase_history

import np.com.geniussystems.stb.account.model.PurchaseInfo

sealed class PurchaseHistoryState {
    data object Loading : PurchaseHistoryState()
    data class Success(val purchaseHistory: List<PurchaseInfo>) : PurchaseHistoryState()
    data object Error : PurchaseHistoryState()
}
