/*
 * Suspending wrapper that hands the whole channel list to buildChannelListFor unchanged.
 */
package np.com.androidtv.ui.update

import np.com.geniussystems.android.mobile.iptv.defaultlauncher.ChannelAndProgramItems

internal suspend fun NewDesignFragment.updateChannelList(channels: List<ChannelAndProgramItems>) {
    buildChannelListFor(channels)
}
