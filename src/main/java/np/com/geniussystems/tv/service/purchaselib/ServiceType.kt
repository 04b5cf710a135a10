package np.com.geniussystems.tv.service.purchaselib

/**
 * The kind of content a purchase is for.
 */
enum class ServiceType {
    MOVIES,
    LIVE_TV
}
