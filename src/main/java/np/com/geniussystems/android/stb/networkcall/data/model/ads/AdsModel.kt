/*
 * One ad from the ad service, with its id, type, URL and duration.
 */
package np.com.geniussystems.android.stb.networkcall.data.model.ads

import androidx.annotation.Keep

@Keep
data class AdsModel(
    val id: Int?,
    val type: String?,
    val url: String?,
    val duration: Int?
)
