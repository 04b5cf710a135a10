/*
 * Reads the error from the AppViewModel shared with the activity and the retry flag from this
 * screen's own ErrorViewModel, and passes both to NavErrorScreen.
 */
package np.com.geniussystems.stb.account.ui.screen.error

import android.app.Activity
import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import np.com.geniussystems.android.stb.nettvprime.data.model.errorMessage.ErrorMessage
import np.com.geniussystems.stb.account.model.ErrorAction
import np.com.geniussystems.stb.account.ui.AppViewModel
import np.com.geniussystems.stb.account.ui.screen.purchase_history.component.NavErrorScreen
import theme.AppBackground

/**
 * The error that the account load reported. Without [actions] of its own it offers Retry (the
 * load again, then the packages once it succeeds) and Exit.
 */
@Composable
fun ErrorScreen(navController: NavController, actions: Array<ErrorAction>) {
    // The context is cast to ComponentActivity so the AppViewModel is the activity-scoped one;
    // this screen therefore sees the error that the account load set.
    val activity = LocalContext.current as ComponentActivity
    val appViewModel: AppViewModel = hiltViewModel(activity)
    val errorViewModel: ErrorViewModel = hiltViewModel()
    val error by appViewModel.errorMessage.collectAsState()
    val retrying by errorViewModel.retrying.collectAsState()
    // The message stays on screen while a retry clears it.
    val shown = error ?: ErrorMessage(1417, "Something went wrong. Please try again later", "error")

    val buttons = actions.ifEmpty {
        arrayOf(
            ErrorAction("Retry") {
                errorViewModel.retry({
                    appViewModel.clearError()
                    appViewModel.loadAccount()
                    // Packages are loaded only when the account load left no error behind.
                    if (appViewModel.errorMessage.value == null) appViewModel.loadPackages()
                }) {
                    // Navigates only when the retry ended with no error. popUpTo with inclusive
                    // removes the error screen from the back stack, so Back does not return to it;
                    // otherwise the new error stays shown.
                    if (appViewModel.errorMessage.value == null) {
                        navController.navigate("packages") { popUpTo("error") { inclusive = true } }
                    }
                }
            },
            ErrorAction("Exit") { (activity as Activity).finish() }
        )
    }
    Box(modifier = Modifier.fillMaxSize().background(AppBackground)) {
        NavErrorScreen(errorMessage = shown, retrying = retrying, actions = buttons)
    }
}
