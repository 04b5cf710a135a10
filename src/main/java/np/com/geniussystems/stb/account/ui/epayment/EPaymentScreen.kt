package np.com.geniussystems.stb.account.ui.epayment

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import androidx.tv.material3.Button
import androidx.tv.material3.Text
import epayment.EPaymentGateway
import kotlinx.coroutines.delay
import np.com.geniussystems.android.stb.nettvprime.utils.shdp
import np.com.geniussystems.stb.account.ui.component.LoadingIndicator
import np.com.geniussystems.stb.account.ui.packagebuy.PackageBuyViewModel
import np.com.geniussystems.stb.account.ui.packagebuy.formatAmount
import theme.AppBackground
import theme.TextPrimary
import theme.TextSecondary
import theme.appTypography

/**
 * Pays for the package the buy screen chose (its view model's store item) through the payment
 * gateway: a payment made ends in Success, one that is not (or Cancel) in Cancelled with the
 * cancel message; a cancelled Khalti payment is also aborted on the server.
 */
@Composable
fun EPaymentScreen(
    packageId: Int,
    navController: NavController,
    onPaymentComplete: (EPaymentStatus, String) -> Unit
) {
    // The buy screen stays under this one, so its view model holds the chosen package.
    val buyEntry = remember(navController) { navController.getBackStackEntry("package_buy/{packageId}") }
    val packageBuyViewModel: PackageBuyViewModel = hiltViewModel(buyEntry)
    val storeItem by packageBuyViewModel.selectedStoreItem.collectAsState()
    val cancelFocus = remember { FocusRequester() }
    // Proceed opens this screen on its key-down: the key-up that follows is no press of Cancel.
    var cancelPressed by remember { mutableStateOf(false) }
    // The screen fades out after its payment ends: a wait still running then must not end it again.
    var ended by remember { mutableStateOf(false) }

    fun cancel() {
        if (ended) return
        ended = true
        if (storeItem?.selectedPackage?.mode == "khalti-scan") packageBuyViewModel.initiateAbortApi()
        onPaymentComplete(EPaymentStatus.Cancelled, packageBuyViewModel.cancelMessage.value)
    }

    BackHandler { cancel() }

    LaunchedEffect(packageId) {
        cancelFocus.requestFocus()
        val item = storeItem ?: return@LaunchedEffect cancel()
        delay(1000)
        val paid = !ended && EPaymentGateway.pay(item.selectedPackage.mode, item.selectedPackage.name, item.selectedPackage.amount)
        if (ended) return@LaunchedEffect
        if (paid) {
            ended = true
            onPaymentComplete(EPaymentStatus.Success, "")
        } else cancel()
    }

    Column(
        modifier = Modifier.fillMaxSize().background(AppBackground),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        val item = storeItem
        Text(
            text = if (item?.selectedPackage?.mode == "khalti-scan") "Khalti Payment" else "e-Payment",
            color = TextPrimary,
            style = appTypography.headlineStyle
        )
        Spacer(modifier = Modifier.height(12.shdp))
        Text(
            text = "Amount: NRs. ${formatAmount(item?.selectedPackage?.amount)}",
            color = TextSecondary,
            style = appTypography.bodyLarge
        )
        Spacer(modifier = Modifier.height(24.shdp))
        LoadingIndicator()
        Spacer(modifier = Modifier.height(12.shdp))
        Text(text = "Waiting for the payment…", color = TextSecondary, style = appTypography.bodyStyle)
        Spacer(modifier = Modifier.height(24.shdp))
        Button(onClick = { cancel() }, modifier = Modifier.focusRequester(cancelFocus).onPreviewKeyEvent {
            if (it.type == KeyEventType.KeyDown) cancelPressed = true
            it.type == KeyEventType.KeyUp && !cancelPressed
        }) {
            Text(text = "Cancel")
        }
    }
}
