/*
 * Wraps a list of strings read from the JSON key "mobile".
 */
package np.com.geniussystems.library.client_sdk_android.model.telecomelogin.mobilenumberinput

import androidx.annotation.Keep

@Keep
data class Message(
    val mobile: List<String>
)
