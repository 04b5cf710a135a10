/*
 * Serializable pair of an id string and its integer position, kept by @Keep.
 */
package np.com.geniussystems.android.mobile.iptv.defaultlauncher

import androidx.annotation.Keep

import java.io.Serializable

@Keep
data class DesiredChannelPositionData(
    val id: String,
    val position: Int
) : Serializable
