/*
 * Receives a channel's new on or off state when its checkbox changes.
 */
package np.com.geniussystems.android.mobile.iptv.defaultlauncher

interface IDetailClickCallback {
    fun onCheckedChanged(channelProgramData: ChannelData, isChecked: Boolean)
}
