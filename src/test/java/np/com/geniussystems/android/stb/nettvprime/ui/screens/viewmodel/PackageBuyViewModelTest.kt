/*
 * Checks that PackageBuyViewModel refuses a wallet purchase that costs more than the balance. The
 * purchase of two packages must end with buyPackage's callback reporting the refusal message with
 * a paid flag of false, and with purchaseLoadingState back to false.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import java.time.Duration
import np.com.geniussystems.android.stb.networkcall.NetworkSession
import np.com.geniussystems.android.stb.networkcall.data.model.buy_package.Packages
import np.com.geniussystems.android.stb.networkcall.data.model.buy_package.WalletBuyModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import usecase.AppUseCase

@RunWith(RobolectricTestRunner::class)
class PackageBuyViewModelTest {
    @After
    fun close() = NetworkSession.close()

    @Test
    fun aWalletBuyBeyondTheBalanceIsRefused() {
        val graph = NetworkSession.open()
        val model = PackageBuyViewModel(
            graph.packageListUseCase(), graph.walletInfoUseCase(), graph.khaltiConfigUseCase(),
            graph.packageBuyUseCase(), graph.offerUseCase(), AppUseCase(ApplicationProvider.getApplicationContext())
        )
        // Stays null until buyPackage calls back with its message and paid flag.
        var outcome: Pair<String, Boolean>? = null
        // 800 (three months of the basic package) and 450 (the sports pass) against the stand-in's 100.
        model.buyPackage(WalletBuyModel("wallet", listOf(Packages(1, 502), Packages(1, 601)))) { message, paid ->
            outcome = message to paid
        }
        // Each pass advances the main looper by 500 ms of scheduled time, so posted delays come
        // due without real waiting. Once the outcome is set, the remaining passes return at once.
        repeat(500) {
            if (outcome != null) return@repeat
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            Thread.sleep(10)
        }
        // The refusal message, paired with paid = false.
        assertEquals("Insufficient wallet balance" to false, outcome)
        // The loading flag must be lowered after a refusal too, not only after a purchase.
        assertEquals(false, model.purchaseLoadingState.value)
    }
}
