package np.com.geniussystems.android.mobile.iptv.parseapi

import np.com.geniussystems.library.client_sdk_android.model.parseapi.Records

/**
 * The user's favourite and recent channel records as the parse configuration gave them, kept
 * newest first; the live-TV screens read them and the recents manager edits them.
 */
object ConfigParser {
    val favouriteChannels: MutableList<Records> = mutableListOf()

    private val recentChannels: MutableList<Records> = mutableListOf()

    fun getFavouriteRecords(): MutableList<Records> = favouriteChannels

    fun getRecentRecords(): MutableList<Records> = recentChannels
}
