/*
 * Calls checkBalanceAndSelectEntry directly, with a wallet balance and a payable amount below 10
 * and the wallet as the only payment method. It then reads back the error text left in the state
 * and whatever the selection callback was given.
 */
package np.com.geniussystems.stb.account.ui.packagebuy

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import np.com.geniussystems.android.stb.networkcall.data.model.wallet.WalletModel
import np.com.geniussystems.stb.account.model.PaymentMethod
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The coupon screen's Proceed: below 10 only the wallet pays, and only when it holds the amount. */
class CouponAppliedScreenTest {
    private val wallet = PaymentMethod("wallet", "Wallet")

    /**
     * Fresh states are made on every call. The result pairs the error text with the (method id,
     * amount) the callback received, which is null if the callback never ran.
     */
    private fun proceed(balance: Double, payable: Double): Pair<String, Pair<String, Double>?> {
        val error = mutableStateOf("")
        var paid: Pair<String, Double>? = null
        checkBalanceAndSelectEntry(
            WalletModel(balance, "NPR"), payable, error, mutableStateOf(false), mutableIntStateOf(0),
            listOf(wallet), false
        ) { id, amount -> paid = id to amount }
        return error.value to paid
    }

    @Test
    fun belowTenAShortWalletCannotPay() {
        val (error, paid) = proceed(balance = 5.0, payable = 8.0)
        assertEquals("Insufficient balance", error)
        assertNull(paid)
    }

    @Test
    fun belowTenAWalletHoldingTheAmountPays() {
        // Balance and amount are equal here, so a wallet holding exactly the payable amount
        // passes, and the full 8.0 goes to the callback with the id "wallet".
        assertEquals("" to ("wallet" to 8.0), proceed(balance = 8.0, payable = 8.0))
    }
}
