/*
 * Builds the app's Compose navigation graph, starting at "splash", which also accepts an
 * ACTION_VIEW deep link and picks the first real screen from the link path or a "target" extra.
 * Routes listed in AppViewModel.navItems are registered generically, next to fixed routes for
 * package purchase, e-payment, error and purchase success. The purchase screens pass data forward
 * through route arguments and backward through the previous entry's savedStateHandle key
 * "toastMessage". A single AppViewModel supplies the package list, subscription and STB-link
 * checks, and restart or logout attempts to every destination.
 */
package np.com.geniussystems.stb.account.ui.navigation

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import androidx.navigation.navDeepLink
import np.com.geniussystems.android.stb.networkcall.data.model.package_list.PackageListModel
import np.com.geniussystems.stb.account.ui.AppViewModel
import np.com.geniussystems.stb.account.ui.component.ScreenContent
import np.com.geniussystems.stb.account.ui.component.rememberToastState
import np.com.geniussystems.stb.account.ui.epayment.EPaymentScreen
import np.com.geniussystems.stb.account.ui.epayment.EPaymentStatus
import np.com.geniussystems.stb.account.ui.packagebuy.PackageBuyScreen
import np.com.geniussystems.stb.account.ui.screen.MainScreen
import np.com.geniussystems.stb.account.ui.screen.error.ErrorScreen
import np.com.geniussystems.stb.account.utils.Const
import service.ServicePackage
import unnamed.PackageSuccessScreen

@SuppressLint("RestrictedApi")
@Composable
fun TVNavigationGraph(
    navController: NavHostController
) {
    val viewModel = viewModel<AppViewModel>()
    val context = LocalContext.current
    // The hosting context must be a ComponentActivity; any other context makes this cast throw.
    val activity = context as ComponentActivity

    // Remembered per navController. Uri.encode keeps spaces or slashes in the name from breaking
    // the route, and the non-inclusive popUpTo clears everything above "packages", so packages →
    // package_buy/5 → e-payment/5 becomes packages → buy_success/<name>.
    val navigateToPackageSuccess = remember(navController) {
        { packageName: String ->
            navController.navigate("buy_success/{packageName}".replace("{packageName}", Uri.encode(packageName))) {
                popUpTo("packages") { inclusive = false }
            }
        }
    }

    NavHost(
        navController = navController,
        startDestination = "splash"
    ) {

        // Auto-register all screens from AppViewModel
        viewModel.navItems.forEach { screen ->
            composable(route = screen.route) {
                // Each generic screen receives only its route string and the controller.
                ScreenContent(screen.route, navController)
            }
        }

        composable(
            route = "splash",
            deepLinks = listOf(
                navDeepLink {
                    uriPattern = "intent://account.stb.example/"
                    action = Intent.ACTION_VIEW
                }
            )
        ) {
            // Choose the screen to open from the deep link path or the "target" extra
            val deepLinkScreenName =
                if ((context as ComponentActivity).intent.action == Intent.ACTION_VIEW) {
                    context.intent.data?.pathSegments?.getOrNull(0)
                } else {
                    context.intent.getStringExtra("target")
                }

            // Only these three names are recognised; null or any other value opens "packages".
            val destination = when (deepLinkScreenName) {
                "my_info"          -> "my_info"
                "purchase_history" -> "purchase_history"
                "my_stb"           -> "my_stb"
                else -> "packages"
            }

            // The navigation is handed to AppViewModel as a pending action instead of being run
            // here.
            viewModel.setPendingNavigation { navController.navigate(destination) }
            viewModel.markDeepLinkHandled()
            MainScreen(navController = navController)
        }

        composable(
            route = "package_buy/{packageId}",
            arguments = listOf(navArgument("packageId") { type = NavType.IntType; defaultValue = 0 })
        ) { backStackEntry ->

            val (toastMsg, showToastState) = rememberToastState()

            // Runs once for the lifetime of this entry. After a non-empty message is shown, the
            // key is reset to "" so the same message is not shown again on a later emission.
            LaunchedEffect(Unit) {
                backStackEntry.savedStateHandle.getStateFlow("toastMessage", "")
                    .collect { msg ->
                        if (msg.isNotEmpty()) {
                            toastMsg.value = msg
                            showToastState.value = true
                            backStackEntry.savedStateHandle["toastMessage"] = ""
                        }
                    }
            }

            // The argument defaults to 0 when absent, so -1 appears only if the arguments bundle
            // itself is null.
            val id = backStackEntry.arguments?.getInt("packageId") ?: -1
            PackageBuyScreen(
                packageId = id,
                onPaymentStart = {
                    navController.navigate("e-payment/{packageId}".replace("{packageId}", id.toString())) {
                        // The buy screen stays on the stack beneath e-payment, so popping after a
                        // cancelled payment returns here.
                        popUpTo("package_buy/$id")
                    }
                },
                onBackPressed = {
                    viewModel.onPackagesOpened()
                    if (!navController.popBackStack("packages", inclusive = false)) {
                        // popBackStack returns false when "packages" is not on the stack; in that
                        // case it is opened fresh, with launchSingleTop avoiding a duplicate on
                        // top.
                        navController.navigate("packages") { launchSingleTop = true }
                    }
                },
                onWalletSuccess = { name ->
                    navigateToPackageSuccess(name)
                }
            )
        }

        composable(route = "error") {
           ErrorScreen(
                navController = navController,
                actions = emptyArray()
            )
        }

        composable(
            route     = "e-payment/{packageId}",
            arguments = listOf(navArgument("packageId") { type = NavType.IntType; defaultValue = 0 })
        ) { backStackEntry ->
            val id = backStackEntry.arguments?.getInt("packageId") ?: -1
            EPaymentScreen(
                packageId = id,
                navController = navController,
                onPaymentComplete = { result, message ->
                    when (result) {
                        EPaymentStatus.Success -> {
                            Const.restartApp = true
                            // The first entry with this id gives the name; with no such entry
                            // (or a null list, treated as empty) the list screen is shown instead.
                            val pkgName = (viewModel.packageList.value ?: PackageListModel())
                                .firstOrNull { it.id == id }?.name
                            // The success screen is shown only when a name was found and the
                            // device has an active subscription or a linked STB; otherwise control
                            // returns to the package list.
                            if (pkgName != null && (viewModel.hasActiveSubscription() || viewModel.isStbLinked())) {
                               navigateToPackageSuccess(pkgName)
                            }else{
                               navController.popBackStack("packages", inclusive = false)
                            }
                        }
                        EPaymentStatus.Cancelled -> {
                            val previousBackStackEntry = navController.previousBackStackEntry
                            // The message goes to the entry below, normally package_buy/{id},
                            // whose savedStateHandle collector shows it as a toast.
                            previousBackStackEntry?.savedStateHandle?.set("toastMessage", message)
                            navController.popBackStack() // Pop EPaymentScreen
                        }
                        else -> {}
                    }
                }
            )
        }

        // Const.restartApp is set here as well, so this route sets it even when reached from the
        // wallet path.
        composable(route = "buy_success/{packageName}") { backStackEntry ->
            Const.restartApp = true
            val packageName = backStackEntry.arguments?.getString("packageName")
            val hasLogin = viewModel.hasActiveSubscription()
            // hasSTB is true only without an active subscription, so returnToLiveTv and
            // launcherRestart are never both true.
            val hasSTB = viewModel.isStbLinked() && !hasLogin
            PackageSuccessScreen(
                message = packageName,
                returnToLiveTv = hasSTB,
                launcherRestart = hasLogin,
                onClicked = {
                    if (!viewModel.tryRestart(context as Activity) && !viewModel.tryLogout(context)) {
                        // Reached only when neither tryRestart nor tryLogout reports that it
                        // handled the click.
                        if (hasSTB) {
                            try {
                                val intent = Intent().apply {
                                    action = "np.com.geniussystems.intent.action.RELOAD_SUBSCRIPTION_INFO_ACTION"
                                    // The broadcast is limited to a package only when
                                    // ServicePackage.name() returns one; otherwise it is sent
                                    // without a target package.
                                    ServicePackage.name()?.let { setPackage(it) }
                                }
                                (context as ComponentActivity).apply {
                                    sendBroadcast(intent)
                                    // finishAffinity closes this activity and every activity below
                                    // it in the task with the same affinity.
                                    finishAffinity()
                                }
                            } catch (_: Exception) {
                                // Any exception from building, sending or finishing ends in a
                                // short toast, and the user stays on this screen.
                                Toast.makeText((context as ComponentActivity).applicationContext, "Could not perform action", Toast.LENGTH_SHORT).show() }
                        } else {
                            // Without a linked STB, the click just returns to the package list.
                            navController.popBackStack("packages", inclusive = false)
                        }
                    }
                }
            )
        }
    }
}
