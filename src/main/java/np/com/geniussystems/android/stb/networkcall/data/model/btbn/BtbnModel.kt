/*
 * Wraps a list of services, each giving a name and base URL.
 */
package np.com.geniussystems.android.stb.networkcall.data.model.btbn

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class BtbnModel(
    val services: List<Service>
) : Serializable
