/*
 * Carries a mobile number and OTP for login, with the device fields filled in by defaults.
 */
package np.com.geniussystems.library.client_sdk_android.model.login

import android.os.Build
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import de.LoginModel
import java.io.Serializable
import np.com.geniussystems.library.client_sdk_android.UniqueAndroid

/**
 * Defaults are evaluated on each construction. With Gson's default settings a null sessionId is
 * left out of the JSON, while resellerId starts at 0.
 */
@Keep
data class NCellLoginModel(
    @SerializedName("mobile")
    var mobile: String,
    @SerializedName("otp")
    var otp: String,
    @SerializedName("device_id")
    var deviceId: String = Build.DEVICE,
    @SerializedName("session_id")
    var sessionId: Long? = null,
    @SerializedName("reseller_id")
    var resellerId: Int? = 0,
    @SerializedName("device_unique_id")
    var deviceUniqueID:String = UniqueAndroid.ID
) : LoginModel, Serializable
