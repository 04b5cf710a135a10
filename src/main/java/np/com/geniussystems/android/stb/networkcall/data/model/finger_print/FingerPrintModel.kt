/*
 * Holds fingerprint settings with a nullable status, duration and interval; format is typed Any,
 * so any JSON shape fits.
 */
package np.com.geniussystems.android.stb.networkcall.data.model.finger_print

import androidx.annotation.Keep

@Keep
data class FingerPrintModel(
    val status: Int?,
    val duration: Int?,
    val interval: Int?,
    val format: Any,
)
