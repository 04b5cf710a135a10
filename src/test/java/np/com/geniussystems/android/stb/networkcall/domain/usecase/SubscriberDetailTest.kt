/*
 * Fetches the default session's subscriber detail. It bundles the account holder's first name with
 * wallet info, which for this subscriber is the ValidWallet variant with a balance of 100.
 */
package np.com.geniussystems.android.stb.networkcall.domain.usecase

import kotlinx.coroutines.runBlocking
import np.com.geniussystems.android.stb.networkcall.NetworkSession
import np.com.geniussystems.android.stb.networkcall.data.model.wallet.WalletInfoWrapper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SubscriberDetailTest {
    @After
    fun close() = NetworkSession.close()

    @Test
    fun detailCarriesNameAndWallet() = runBlocking {
        val detail = NetworkSession.open().subscriberDetailUseCase()().getOrThrow()!!
        assertEquals("Demo", detail.details?.fname)
        assertEquals(100.0, (detail.walletInfo as WalletInfoWrapper.ValidWallet).wallet.balance!!, 0.001)
    }
}
