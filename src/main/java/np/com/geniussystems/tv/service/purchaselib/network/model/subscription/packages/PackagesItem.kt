/*
 * Holds a package id and a quantity, both nullable and null by default; Gson maps packageId to the
 * JSON key "package_sale_id".
 */
package np.com.geniussystems.tv.service.purchaselib.network.model.subscription.packages

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class PackagesItem(
    @SerializedName("qty")
    var qty: Int? = null,
    @SerializedName("package_sale_id")
    var packageId: Long? = null
)
