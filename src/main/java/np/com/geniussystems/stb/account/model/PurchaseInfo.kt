/*
 * Holds one purchase record; every field, including amount and expiry date, is kept as an unparsed
 * string.
 */
package np.com.geniussystems.stb.account.model

import androidx.annotation.Keep

@Keep
data class PurchaseInfo(
    val stb: String,
    val packageName: String,
    val amount: String,
    val transaction: String,
    val expiryDate: String,
    val status: String
)
