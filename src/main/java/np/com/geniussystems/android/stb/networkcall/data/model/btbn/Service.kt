/*
 * Pairs a service name with its base URL, and is Java-serializable.
 */
package np.com.geniussystems.android.stb.networkcall.data.model.btbn

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class Service(
    val baseURL: String,
    val name: String
) : Serializable
