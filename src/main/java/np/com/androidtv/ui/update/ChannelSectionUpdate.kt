/*
 * Passes items to addChannelSectionFor; a null argument throws NullPointerException.
 */
package np.com.androidtv.ui.update

import np.com.geniussystems.android.mobile.iptv.defaultlauncher.ChannelAndProgramItems

internal suspend fun NewDesignFragment.updateChannelSection(items: ChannelAndProgramItems?) {
    addChannelSectionFor(items!!)
}
