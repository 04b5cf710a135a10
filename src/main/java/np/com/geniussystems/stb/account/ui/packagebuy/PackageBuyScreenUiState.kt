/*
 * The package-buy screen is in one of three states: loading, an error whose text lives in the view
 * model, or done, holding the package list, the wallet and the payment methods it shows together.
 */
package np.com.geniussystems.stb.account.ui.packagebuy

import np.com.geniussystems.android.stb.networkcall.data.model.package_list.PackageListModel
import np.com.geniussystems.android.stb.networkcall.data.model.wallet.WalletModel
import np.com.geniussystems.stb.account.model.PaymentMethod

sealed class PackageBuyScreenUiState {
    data object Loading : PackageBuyScreenUiState()
    /** The message is the view model's errorMessage. */
    data object Error : PackageBuyScreenUiState()
    data class Done(
        val packageList: PackageListModel,
        val wallet: WalletModel,
        val methods: List<PaymentMethod>
    ) : PackageBuyScreenUiState()
}
