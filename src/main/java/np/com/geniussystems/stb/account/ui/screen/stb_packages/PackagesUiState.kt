/*
 * Models the packages screen state as either the loaded package types or an error, with a retrying
 * flag that defaults to false.
 */
package np.com.geniussystems.stb.account.ui.screen.stb_packages

import np.com.geniussystems.android.stb.nettvprime.data.model.errorMessage.ErrorMessage
import np.com.geniussystems.stb.account.model.PackageType

sealed class PackagesUiState {
    data class Done(val packageTypes: List<PackageType>) : PackagesUiState()
    data class Error(val errorMessage: ErrorMessage, val retrying: Boolean = false) : PackagesUiState()
}
