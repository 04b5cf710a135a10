/*
 * Shows a yes/no dialog that, on confirm, wipes the search history and the search text through the
 * activity's shared SearchViewModel, closes itself and returns focus to a given target. The caller
 * owns the MutableState flag that both opens and closes the dialog.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.components.search

import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.components.ConfirmationDialog
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.SearchViewModel
import np.com.geniussystems.android.stb.nettvprime.utils.shs
import np.com.geniussystems.android.stb.nettvprime.utils.sws
@Composable
fun SearchHistoryClearConfirmationDialog(
    openClearSearchHistoryDialog: MutableState<Boolean>,
    focusRequester: FocusRequester
) {
    // The view model is scoped to the activity, so this dialog gets the same SearchViewModel
    // instance as other composables that scope it the same way; any other context type throws
    // IllegalStateException here.
    val currentActivity = ((LocalContext.current) as? ComponentActivity) ?: error(
            "Context is not of type ${ComponentActivity::class.java}"
        )
    val viewModel = hiltViewModel<SearchViewModel>(currentActivity)

    // Nothing is composed while the flag is false, so flipping it is the only way to show or hide
    // the dialog.
    if (openClearSearchHistoryDialog.value) ConfirmationDialog(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = sws(20), end = sws(20), bottom = shs(20)),
        onDismiss = { toggleDialogState(openClearSearchHistoryDialog) },
        title = "Clear all Search History",
        content = ClearHistoryDialogSingletons.message,
        confirmText = "Yes",
        dismissText = "No",
        onConfirm = { confirmClearHistory(viewModel, openClearSearchHistoryDialog, focusRequester) }
    )
}

/**
 * Flips rather than sets false; it is only called while the dialog is open, so each call closes
 * it.
 */
private fun toggleDialogState(openClearSearchHistoryDialog: MutableState<Boolean>) {
    openClearSearchHistoryDialog.value = !openClearSearchHistoryDialog.value
}

/**
 * Order matters: history and query are cleared first, then the dialog is removed, then focus moves
 * to focusRequester, which must already be attached to a composed node or requestFocus throws.
 */
private fun confirmClearHistory(viewModel: SearchViewModel, openClearSearchHistoryDialog: MutableState<Boolean>, focusRequester: FocusRequester) {
    viewModel.clearSearchHistory()
    viewModel.searchText.value = ""
    toggleDialogState(openClearSearchHistoryDialog)
    focusRequester.requestFocus()
}
