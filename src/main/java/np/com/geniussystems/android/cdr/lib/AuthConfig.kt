/*
 * Pairs a base URL with a token; Keep stops shrinking from removing it.
 */
package np.com.geniussystems.android.cdr.lib

import androidx.annotation.Keep

@Keep
data class AuthConfig(
  val baseURL: String,
  val token: String
)
