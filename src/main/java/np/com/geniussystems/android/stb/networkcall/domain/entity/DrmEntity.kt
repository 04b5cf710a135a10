/*
 * Describes content protection as three strings: a provider, a pid and a protection scheme.
 */
package np.com.geniussystems.android.stb.networkcall.domain.entity

import androidx.annotation.Keep

@Keep
data class DrmEntity(
    val provider: String,
    val pid: String,
    val protectionScheme: String
)
