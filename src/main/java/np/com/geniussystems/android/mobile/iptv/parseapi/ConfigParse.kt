package np.com.geniussystems.android.mobile.iptv.parseapi

import np.com.geniussystems.library.client_sdk_android.model.parseapi.Categories
import np.com.geniussystems.library.client_sdk_android.model.parseapi.ConfigData

/**
 * What the parse service told this user: the service ids the records and deep links use, the
 * built-in category flags and the live TV settings. Filled by ParseImplementor; until then the
 * defaults below hold.
 */
object ConfigParse {
    /** Service ids of the content types, as deep links (/program/<type>/<id>) and records carry them. */
    val liveTvType = 1
    val vodType = 2
    val seriesType = 3
    val playlistType = 4
    val detailType = 5

    private const val FAVOURITES_FLAG = 1
    private const val RECENTS_FLAG = 2
    private const val DEFAULT_RECENTS_LIMIT = 5

    var config: ConfigData? = null

    /** The favourites and recent categories of live TV, as the last load gave them. */
    var categories: List<Categories> = emptyList()

    fun getServiceId(): Int = liveTvType

    fun getRecentService(): Int = liveTvType

    fun getRecentsFlag(): Int = RECENTS_FLAG

    fun getRecentFlag(): Int = RECENTS_FLAG

    fun getFavouritesFlag(): Int = FAVOURITES_FLAG

    fun getDefaultRecentsLimit(): Int = config?.recentChannelsLimit?.toIntOrNull() ?: DEFAULT_RECENTS_LIMIT

    /** The service id the call records of live TV are filed under. */
    fun getCdrConfig(): Int = liveTvType

    fun getFavouritesLogo(): String? = logoOf(FAVOURITES_FLAG)

    fun getRecentLogo(): String? = logoOf(RECENTS_FLAG)

    private fun logoOf(flag: Int): String? =
        categories.firstOrNull { it.hardCodedFlag == flag && it.service == liveTvType }
            ?.records?.firstOrNull { !it.logo.isNullOrEmpty() }?.logo
}
