/*
 * Drives the e-payment screen on a Robolectric activity and checks that an unpaid sale is aborted
 * on the server and reported to its callback as cancelled. The view model is built from the use
 * cases of the graph that NetworkSession.open() returns. The test gives it the sale's URL and a
 * selected store item, routes the abort POST so the sale path is captured, then sets the screen as
 * content and polls until both the callback and the route have fired. close() shuts the session
 * after each test.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.epayment

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ApplicationProvider
import backend.Backend
import com.google.gson.JsonObject
import np.com.geniussystems.android.stb.nettvprime.data.model.package_buy.EPaymentStoreItem
import np.com.geniussystems.android.stb.nettvprime.data.model.package_buy.SelectedPackageItem
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.PackageBuyViewModel
import np.com.geniussystems.android.stb.networkcall.NetworkSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import usecase.AppUseCase

@RunWith(RobolectricTestRunner::class)
class EPaymentScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @After
    fun close() = NetworkSession.close()

    @Test
    fun anUnpaidEPaymentIsAbortedOnTheServerAndReportedCancelled() {
        val graph = NetworkSession.open()
        val model = PackageBuyViewModel(
            graph.packageListUseCase(), graph.walletInfoUseCase(), graph.khaltiConfigUseCase(),
            graph.packageBuyUseCase(), graph.offerUseCase(), AppUseCase(ApplicationProvider.getApplicationContext())
        )
        // The screen is handed the sale's URL, and the last assertion expects "sales/502" to come
        // back in the abort request's path, so the two must name the same sale.
        model.setMessage(Backend.url() + "sales/502")
        model.setSelectedStoreItem(
            EPaymentStoreItem(SelectedPackageItem("basic-3-months", 1.0, "epayment", "buy", "502"), Backend.url(), "pay-token", "Demo Reseller", "101", "STB001")
        )
        var aborted: String? = null
        // Greedy group 1 takes everything between the first slash and "/payment/abort": for the
        // path /sales/502/payment/abort it is "sales/502".
        Backend.route("POST", "/(.+)/payment/abort") { r ->
            aborted = r.path.group(1)
            Backend.ok(JsonObject())
        }
        var result: Pair<EPaymentStatus, String>? = null
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            EPaymentScreen(model) { status, message -> result = status to message }
        }
        // Each poll idles the main looper itself, so work the screen posts there runs between
        // checks. Both the callback and the abort must have happened, because either may come
        // first; the wait gives up after 10 000 ms.
        compose.waitUntil(10_000) {
            shadowOf(Looper.getMainLooper()).idle()
            result != null && aborted != null
        }
        assertEquals(EPaymentStatus.Cancelled to "Payment Cancelled!", result)
        assertEquals("sales/502", aborted)
    }
}
