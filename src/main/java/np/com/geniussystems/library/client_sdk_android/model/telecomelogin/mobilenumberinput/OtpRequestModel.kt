/*
 * Carries one message string, which Gson maps by its field name "message".
 */
package np.com.geniussystems.library.client_sdk_android.model.telecomelogin.mobilenumberinput

import androidx.annotation.Keep

@Keep
data class OtpRequestModel(
    val message: String
)
