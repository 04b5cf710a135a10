package np.com.geniussystems.android.stb.networkcall.data.network

import androidx.annotation.Keep

/**
 * Body of an HTTP 217 answer: the content is announced but not yet available.
 */
@Keep
data class ComingSoonMessage(
    val title: String?,
    val description: String?
)
