package np.com.geniussystems.android.stb.networkcall.data.model.package_list

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The packages on sale: the answer is a bare JSON array.
 */
@Keep
class PackageListModel : ArrayList<PackageListModelItem>()

@Keep
data class PackageListModelItem(
    val id: Int,
    val name: String,
    @SerializedName("package_for_sale")
    val packageForSale: List<PackageForSale>,
    val image: String? = null,
    /** "value_added" for add-on packages; anything else is a primary package. */
    val type: String? = null
)

@Keep
data class PackageForSale(
    val id: Int,
    val duration: String,
    @SerializedName("price_with_vat")
    val priceWithVat: Double,
    @SerializedName("converted_price_with_vat")
    val convertedPriceWithVat: Double?,
    @SerializedName("converted_currency_code")
    val convertedCurrencyCode: String?,
    /** "offer" when the sale is an offer taken without payment. */
    val invoice: String? = null,
    @SerializedName("offer_duration_in_days")
    val offerDurationInDays: Double? = null,
    /** "1" when a coupon may be applied to this sale. */
    @SerializedName("enable_voucher_code")
    val enableVoucherCode: String? = null
)
