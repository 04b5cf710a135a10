/*
 * The plain message answer that adding, updating or deleting records returns.
 */
package np.com.geniussystems.library.client_sdk_android.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class MessageModel(
    val message: String? = null
) : Serializable
