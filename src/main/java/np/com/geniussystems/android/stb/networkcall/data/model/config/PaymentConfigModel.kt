/*
 * Reads four payment switches from JSON as integer flags and exposes each as a Boolean. Every
 * parameter has a default, so a no-argument constructor exists and a missing key leaves its flag
 * at 0, which reads as off.
 */
package np.com.geniussystems.android.stb.networkcall.data.model.config

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

@Keep
data class PaymentConfigModel(
    @SerializedName("ratv_account_enable_payment")
    private var ratvAccountEnablePayment: Int = 0,
    @SerializedName("stb_account_enable_payment")
    private var stbAccountEnablePayment: Int = 0,
    @SerializedName("enable_offer_packages")
    private var enableOfferPackages: Int = 0,
    @SerializedName("hatv_account_enable_payment")
    private var hatvAccountPayment: Int = 0
) : Serializable {

    companion object {
        /**
         * Only 0 means off; any other value, such as 2 or -1, counts as enabled.
         */
        const val DISABLED = 0
    }

    /**
     * The key hatv_account_enable_payment lands in hatvAccountPayment, which is named unlike the
     * other three fields.
     */
    val hatvAccountPaymentEnabled: Boolean
        get() = hatvAccountPayment != DISABLED

    val offerPackageEnabled: Boolean
        get() = enableOfferPackages != DISABLED

    val ratvAccountPaymentEnabled: Boolean
        get() = ratvAccountEnablePayment != DISABLED

    val stbAccountPaymentEnabled: Boolean
        get() = stbAccountEnablePayment != DISABLED
}
