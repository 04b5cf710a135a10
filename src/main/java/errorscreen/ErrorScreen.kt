package errorscreen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import np.com.geniussystems.android.stb.nettvprime.data.model.errorMessage.ErrorMessage
import np.com.geniussystems.android.stb.nettvprime.data.model.screen.Screen
import np.com.geniussystems.android.stb.nettvprime.ui.components.ApiErrorScreen
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.CinePlusViewModel

/**
 * The catalogue's start-up error: the last error the view model reported, with Retry (asks service
 * discovery again) and Cancel (leaves the app). While a retry runs the buttons wait.
 */
@Composable
fun ErrorScreen(
    cinePlusViewModel: CinePlusViewModel,
    closeSession: () -> Unit,
    onShutdownClick: () -> Unit,
    isRetrying: Boolean
) {
    val errorMessage by cinePlusViewModel.errorEvents.collectAsState()
    ApiErrorScreen(
        errorMessage = errorMessage
            ?: ErrorMessage(1417, "Something went wrong, please try again or report an issue.", Screen.Splash.route),
        onRetry = closeSession,
        onCancel = onShutdownClick,
        isLoading = isRetrying
    )
}
