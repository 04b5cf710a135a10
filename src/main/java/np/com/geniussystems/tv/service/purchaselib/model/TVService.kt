package np.com.geniussystems.tv.service.purchaselib.model

import java.io.Serializable

/**
 * The content being bought and its terms (model, price, unit and how many units).
 */
class TVService : Serializable {
    var title: String? = null
    var breadCrumb: String? = null
    var id: Long = 0
    var slug: String? = null
    var subscriptionModel: String? = null
    var price: Double = 0.0
    var unit: String? = null
    var value: Int = 0
}
