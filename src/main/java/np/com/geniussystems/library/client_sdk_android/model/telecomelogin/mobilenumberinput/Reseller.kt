/*
 * Holds a reseller id and name, both nullable so that absent JSON keys leave null.
 */
package np.com.geniussystems.library.client_sdk_android.model.telecomelogin.mobilenumberinput

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class Reseller(
    val id: Int?,
    val name: String?
)  : Serializable
