/*
 * Starts the payment for the store item that the package buy view model holds, and reports the
 * result through `onPaymentResult`. The effect waits until the item is set, marks the view model
 * as processing around a blocking call on the IO dispatcher, then reports Success or goes through
 * the shared cancel path. BACK uses that same path, which calls the abort API and passes on the
 * cancelled message.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.epayment

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.tv.material3.Text
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.PackageBuyViewModel
import payment.EPayment
import theme.TitleTextColor

/**
 * Hands the purchase that the package buy screen stored (selectedStoreItemState) to the e-payment
 * service. A payment that went through reports Success; one that did not, or BACK, aborts it on the
 * server (`<slug>/payment/abort`) and reports Cancelled with the view model's cancelled message.
 */
@Composable
internal fun EPaymentScreen(
    packageBuyViewModel: PackageBuyViewModel,
    onPaymentResult: (EPaymentStatus, String) -> Unit
) {
    // Stays null until the buy screen stores a purchase, and the payment effect does nothing until
    // then.
    val storeItem by packageBuyViewModel.selectedStoreItemState.collectAsState()
    val cancelledMessage by packageBuyViewModel.cancelledMessage.collectAsState()

    // `cancelledMessage` is a delegated local, so the lambda reads its current value each time it
    // runs, not the value at creation.
    val cancel = {
        packageBuyViewModel.initiateAbortApi()
        onPaymentResult(EPaymentStatus.Cancelled, cancelledMessage)
    }
    BackHandler { cancel() }

    // Keyed on the item, so a newly stored item cancels a running effect and starts a fresh
    // payment.
    LaunchedEffect(storeItem) {
        val item = storeItem ?: return@LaunchedEffect
        // The `finally` clears the flag even when `pay` throws or the effect is cancelled. The
        // exception still propagates, and no result is reported then.
        packageBuyViewModel.setIsProcessing(true)
        val paid = try {
            withContext(Dispatchers.IO) { EPayment.pay(item.selectedPackageItem.slug, item.token) }
        } finally {
            packageBuyViewModel.setIsProcessing(false)
        }
        // A payment that did not go through is aborted on the server and reported exactly as BACK
        // would be.
        if (paid) onPaymentResult(EPaymentStatus.Success, "") else cancel()
    }

    Column(
        modifier = Modifier.fillMaxSize().background(Color.Black),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(text = "Complete the payment", color = TitleTextColor)
        // Shows an empty line until the item arrives.
        Text(text = storeItem?.selectedPackageItem?.slug.orEmpty(), color = Color.White)
    }
}
