/*
 * Stand-in for the e-payment service (online payment and Khalti scan) that the catalogue's
 * EPaymentScreen hands a purchase to: no payment is taken; every payment answers unpaid (the
 * screen aborts it) unless a test sets paid.
 */
package payment

object EPayment {
    /** What the next payments answer; only a test's own call sets it. */
    @Volatile
    var paid: Boolean = false

    /** Pays for the package sale [slug] with the payment [token]; true when it went through. */
    fun pay(slug: String, token: String): Boolean = paid
}
