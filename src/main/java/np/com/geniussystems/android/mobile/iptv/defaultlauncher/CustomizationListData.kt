/*
 * Holds one app's package name and its channels, and is Serializable so it can be passed in a
 * fragment Bundle.
 */
package np.com.geniussystems.android.mobile.iptv.defaultlauncher

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class CustomizationListData(val packageName: String, var channels: List<ChannelData>) : Serializable
