package np.com.geniussystems.stb.account.ui.epayment

/** How a payment on the e-payment screen ended. */
enum class EPaymentStatus {
    Success,
    Cancelled
}
