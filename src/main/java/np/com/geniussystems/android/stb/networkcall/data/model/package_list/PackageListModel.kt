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
    val id: Int?,
    val name: String?,
    @SerializedName("package_for_sale")
    val packageForSale: List<PackageForSale>
)

@Keep
data class PackageForSale(
    val id: Long,
    val duration: String?,
    @SerializedName("price_with_vat")
    val priceWithVat: Double?,
    @SerializedName("converted_price_with_vat")
    val convertedPriceWithVat: Double?,
    @SerializedName("converted_currency_code")
    val convertedCurrencyCode: String?
)
