/*
 * Pairs one optional channel with its program list, which is empty by default.
 */
package np.com.geniussystems.android.mobile.iptv.defaultlauncher

import androidx.annotation.Keep

import java.io.Serializable

@Keep
data class ChannelAndProgramItems(
    var list: ChannelData? = null,
    var listItems: List<ProgramData> = listOf(),
) : Serializable
