/*
 * Builds the root screen of the account UI: it creates a NavController, puts the navigation drawer
 * beside the navigation graph, and lets AppViewModel steer navigation through two collected state
 * flows. A start-up auth failure opens the packages route and is then cleared on the view model. A
 * non-null error message opens the error route, where the drawer is hidden. On first composition
 * the view model's load steps run in a fixed order.
 */
package np.com.geniussystems.stb.account.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import np.com.geniussystems.stb.account.ui.navigation.TVNavigationDrawer
import np.com.geniussystems.stb.account.ui.navigation.TVNavigationGraph

@Composable
fun AccountApp(name: String, modifier: Modifier = Modifier) {
    val navController = rememberNavController()
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    val currentHomeRoute = navBackStackEntry?.destination?.route
    // This comes from the observed back stack entry, so it is recomputed after each navigation.
    val isError = currentHomeRoute == "error"
    val viewModel: AppViewModel = hiltViewModel()
    val error by viewModel.errorMessage.collectAsState()
    val signOut by viewModel.startupAuthFailed.collectAsState()

    // A failed start-up authentication sends the user to the packages screen with a cleared back stack
    signOut.let {
        // The effect is keyed on the flag, so it restarts whenever the flag changes, and only a
        // true value navigates.
        LaunchedEffect(it) {
            if (it) {
                navController.navigate("packages") {
                    // Popping up to and including the start destination empties the back stack, so
                    // Back cannot return to earlier screens. launchSingleTop avoids a second
                    // packages entry on top.
                    popUpTo(navController.graph.findStartDestination().id) {
                        inclusive = true
                    }
                    launchSingleTop = true
                }
                viewModel.clearStartupAuthFailed()
            }
        }
    }

    // An unauthorized error raised by the splash screen is not shown on the error screen
    error.let { errorMessage ->
        LaunchedEffect(errorMessage) {
            if ((errorMessage?.from != "splash" || errorMessage?.errorCode != 401) && errorMessage != null) {
                // The effect reruns for each new message, and this check stops a second error
                // entry from being stacked while the error screen is already showing.
                if (navController.currentBackStackEntry?.destination?.route != "error") {
                    navController.navigate("error")
                }
            }
        }
    }

    // The Unit key runs these once for as long as AccountApp stays composed, in this order inside
    // one coroutine.
    LaunchedEffect(Unit) {
        viewModel.loadSession()
        viewModel.loadAccount()
        viewModel.onInitialLoadComplete()
        viewModel.loadDeferredData()
    }
    // The drawer stands left of the screens (a Column would stack the full-height drawer over them).
    Row(modifier = Modifier
        .fillMaxSize()
        , verticalAlignment = Alignment.CenterVertically) {
        if (!isError) {
            TVNavigationDrawer(navController)
        }
        Box(
            modifier = Modifier
                .fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            TVNavigationGraph(
                navController = navController
            )
        }
    }
}
