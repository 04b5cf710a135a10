/*
 * Stand-in for the e-payment and Khalti payment gateways that the account app's payment screen
 * hands a purchase to: no payment page is shown and nothing is charged. A payment answers unpaid
 * unless a test's own call sets paid.
 */
package epayment

object EPaymentGateway {
    var paid = false

    /** Pays [amount] for the package sale [saleId] by [method] ("epayment" or "khalti-scan"); true when paid. */
    fun pay(method: String, saleId: String, amount: Double): Boolean = paid
}
