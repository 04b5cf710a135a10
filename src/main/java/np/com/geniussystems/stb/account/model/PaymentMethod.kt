/*
 * Pairs a payment method's string id with its display text.
 */
package np.com.geniussystems.stb.account.model

import androidx.annotation.Keep

@Keep
data class PaymentMethod(val id: String, val text: String)
