/*
 * Serializable wrapper for a list of id-and-position entries, kept by @Keep.
 */
package np.com.geniussystems.android.mobile.iptv.defaultlauncher

import androidx.annotation.Keep

import java.io.Serializable

@Keep
data class DesiredPositions(val listOfData: List<DesiredChannelPositionData>) : Serializable
