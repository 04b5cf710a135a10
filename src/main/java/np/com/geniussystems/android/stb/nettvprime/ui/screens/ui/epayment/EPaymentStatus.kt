/*
 * Lists the two ways an e-payment can end: success or cancellation.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.epayment

internal enum class EPaymentStatus {
    Success,
    Cancelled
}
