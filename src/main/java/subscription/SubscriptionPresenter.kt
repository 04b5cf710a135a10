package subscription

/** Asks for the subscription state of this box; the answer lands in SubscriptionRepo. */
interface SubscriptionPresenter {
    fun getSubscriptionInfo(resellerId: String, subscriberId: String, serial: String)
}
