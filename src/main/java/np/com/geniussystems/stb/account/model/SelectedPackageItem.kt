package np.com.geniussystems.stb.account.model

import androidx.annotation.Keep

@Keep
data class SelectedPackageItem(
    val slug: String,
    val quantity: Double,
    val paymentGateWay: String,
    val subscriptionModel: String,
    val packageSaleId: String
)
