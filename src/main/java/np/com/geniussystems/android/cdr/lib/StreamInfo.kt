/*
 * Holds a stream's bitrate as text, which may be null.
 */
package np.com.geniussystems.android.cdr.lib

import androidx.annotation.Keep

@Keep
data class StreamInfo(val bitrate: String?)
