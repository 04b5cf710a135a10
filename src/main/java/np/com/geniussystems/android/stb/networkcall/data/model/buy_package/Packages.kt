/*
 * Gives one purchase line item: a quantity and a package sale id, mapped to JSON keys.
 */
package np.com.geniussystems.android.stb.networkcall.data.model.buy_package

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Both fields default to null, so either may be left unset.
 */
@Keep
data class Packages(
    @SerializedName("qty")
    var qty: Int? = null,
    @SerializedName("package_sale_id")
    var packageSaleId: Long? = null
)
