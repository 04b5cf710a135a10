/*
 * Shows one account screen chosen by the route string, inside a box padded on both sides and
 * filling the available space. The AppViewModel is fetched with the activity as its owner, so
 * every composable that asks the same way gets one shared instance. Each screen is tagged with a
 * focus requester that the model owns, which lets the model move focus onto whichever screen is
 * showing. Routes that match no branch render their own text instead.
 */
package np.com.geniussystems.stb.account.ui.component

import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import np.com.geniussystems.stb.account.ui.AppViewModel
import np.com.geniussystems.stb.account.ui.screen.my_stb.MySTBScreen
import np.com.geniussystems.stb.account.ui.screen.personal_information.PersonalInformationScreen
import np.com.geniussystems.stb.account.ui.screen.purchase_history.PurchaseHistoryScreen
import np.com.geniussystems.stb.account.ui.screen.stb_packages.PackagesGrid
import util.onTVKey
import np.com.geniussystems.android.stb.nettvprime.utils.sws
@Composable
fun ScreenContent(route: String, navController: NavController) {
	// The cast fails at runtime if this is composed outside a ComponentActivity.
	val activity = LocalContext.current as ComponentActivity
	val model = hiltViewModel<AppViewModel>(activity)

	// Let the view model react each time another route is shown.
	LaunchedEffect(route) {
		model.onRouteChanged()
	}

	fun onMyStbFocus(it: FocusState) { }
	fun onMyInfoFocus(it: FocusState) { }
	fun onPurchaseHistoryFocus(it: FocusState) { }
	fun onPackagesFocus(it: FocusState) { }

	fun onMyInfoAction() {
	}

	Box(
		modifier = Modifier.padding(horizontal = sws(16)).fillMaxSize()
	) {
		// Only one branch is composed at a time, so only that screen's focus requester is
		// attached; requesting focus through any other one finds no node.
		when (route) {
			"my_stb" -> {
				MySTBScreen(
					Modifier
						.fillMaxSize()
						.focusRequester(model.myStbFocusRequester)
						.onFocusChanged(::onMyStbFocus)
				)
			}

			"my_info" -> {
				PersonalInformationScreen(
					modifier = Modifier
						.fillMaxSize()
						.focusRequester(model.myInfoFocusRequester)
						.onFocusChanged(::onMyInfoFocus)
						.onTVKey { onMyInfoAction() })
			}

			"purchase_history" -> {
				PurchaseHistoryScreen(
					navController = navController,
					modifier = Modifier
						.focusRequester(model.purchaseHistoryFocusRequester)
						.onFocusChanged(::onPurchaseHistoryFocus)
				)
			}

			"packages" -> {
				PackagesGrid(
					modifier = Modifier
						.fillMaxSize()
						.focusRequester(model.packagesFocusRequester)
						.onFocusChanged(::onPackagesFocus),
					navController = navController
				)
			}

			else -> {
				// An unmatched route falls back to showing its raw string in bold 24sp text.
				Text(route, style = TextStyle(fontSize = 24.sp, fontWeight = FontWeight.Bold))
			}
		}
	}
}
