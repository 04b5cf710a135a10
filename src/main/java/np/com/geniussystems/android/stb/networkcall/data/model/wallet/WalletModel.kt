/*
 * A wallet's balance and its currency.
 */
package np.com.geniussystems.android.stb.networkcall.data.model.wallet

import androidx.annotation.Keep

@Keep
data class WalletModel(
    val balance: Double?,
    val currency: String?
)
