/*
 * Covers package purchases through the wallet. A wallet buy lowers the balance, and a coupon
 * preview reports discount and total. A coupon buy beyond the balance fails, with the server's
 * status surfaced through an ApiException.
 */
package np.com.geniussystems.android.stb.networkcall.domain.usecase

import backend.Backend
import kotlinx.coroutines.runBlocking
import np.com.geniussystems.android.stb.networkcall.NetworkSession
import np.com.geniussystems.android.stb.networkcall.data.model.buy_package.Packages
import np.com.geniussystems.android.stb.networkcall.data.model.buy_package.WalletBuyModel
import np.com.geniussystems.android.stb.networkcall.data.model.package_list.PackageBuyCouponInfoBody
import np.com.geniussystems.android.stb.networkcall.data.network.ApiException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PackageBuyTest {
    @After
    fun close() = NetworkSession.close()

    @Test
    fun walletBuyDebitsTheWallet() = runBlocking {
        val graph = NetworkSession.open()
        // The wallet is topped up by 300 first, so the 300 purchase is affordable whatever the
        // starting balance.
        Backend.creditWallet(300.0)
        val before = graph.walletInfoUseCase()().getOrThrow()!!.balance!!
        graph.packageBuyUseCase().buyPackage(WalletBuyModel("wallet", listOf(Packages(1, 501)))).getOrThrow()
        // The balance is read before and after, so only the difference is checked, within 0.001.
        assertEquals(before - 300.0, graph.walletInfoUseCase()().getOrThrow()!!.balance!!, 0.001)
    }

    @Test
    fun couponPricesTheSale() = runBlocking {
        val info = NetworkSession.open().packageCouponInfoUseCase()("1", PackageBuyCouponInfoBody("SAVE10", 501, 1))
            .getOrThrow()
        // SAVE10 on package 501 gives a 30 discount and a 270 total, which add back to the 300
        // price.
        assertEquals(30.0, info.discount_amount!!, 0.001)
        assertEquals(270.0, info.total!!, 0.001)
    }

    @Test
    fun buyBeyondTheBalanceFails() = runBlocking {
        val result = NetworkSession.open().packageBuyUseCase()
            .buyPackageWithCoupon("1", WalletBuyModel("wallet", listOf(Packages(2, 502)), "SAVE10"))
        // The failure arrives as a failed Result whose exception is an ApiException carrying the
        // response code.
        assertEquals(402, (result.exceptionOrNull() as ApiException).responseCode)
    }
}
