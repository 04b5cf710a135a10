/*
 * UI state for the package purchase screen: Initial until data arrives, then Done, which carries
 * the package list, wallet info and payment methods, each of which may be null.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.package_buy

import androidx.annotation.Keep
import np.com.geniussystems.android.stb.networkcall.data.model.package_list.PackageListModel
import np.com.geniussystems.android.stb.networkcall.data.model.wallet.WalletModel

sealed class PackageBuyScreenUiState {
    data object Initial : PackageBuyScreenUiState()

    @Keep
    data class Done(
        var packageList: PackageListModel?,
        val walletInfo: WalletModel?,
        val paymentMethodList: List<String>?
    ) : PackageBuyScreenUiState()
}
