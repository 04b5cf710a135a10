package np.com.geniussystems.tv.service.purchaselib.network.model.bundlebuy.details

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A bundle package: its name, description, price and the services it holds.
 */
@Keep
data class BundleBuyDetail(
    @SerializedName("id")
    val id: Long? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("price")
    val price: Double? = null,
    @SerializedName("services")
    val services: List<String>? = null
) : Serializable
