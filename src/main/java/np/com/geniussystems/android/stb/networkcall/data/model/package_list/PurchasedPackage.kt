/*
 * A package the subscriber bought, with its serial, amount, payment method and status. Its expiry
 * date sits in each entry of subscriber_order_detail, kept as text rather than a parsed date.
 */
package np.com.geniussystems.android.stb.networkcall.data.model.package_list

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class PurchasedPackage(
    val id: Int?,
    val name: String?,
    @SerializedName("subscriber_order_detail")
    val subscriberOrderDetail: List<SubscriberOrderDetail>?,
    val serial: String? = null,
    val amount: Double? = null,
    @SerializedName("payment_method")
    val paymentMethod: String? = null,
    val status: String? = null
)

/**
 * Carries only expiry_date, as a nullable string.
 */
@Keep
data class SubscriberOrderDetail(
    @SerializedName("expiry_date")
    val expiryDate: String?
)
