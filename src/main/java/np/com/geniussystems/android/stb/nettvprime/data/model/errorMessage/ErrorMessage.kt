/*
 * Error payload with optional code, message and source; @Keep preserves it from shrinking.
 */
package np.com.geniussystems.android.stb.nettvprime.data.model.errorMessage

import androidx.annotation.Keep

@Keep
data class ErrorMessage(
    val errorCode: Int?,
    val errorMessage: String,
    val from: String
)
