/*
 * Holds nullable subscriber fields plus a nested Reseller, which must also be Serializable for
 * this class to serialize.
 */
package np.com.geniussystems.library.client_sdk_android.model.telecomelogin.mobilenumberinput

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class SubscriberInfoFromPhone(
    val id: Int?,
    val reseller: Reseller?,
    val serial: String?,
    val username: String?
) : Serializable
