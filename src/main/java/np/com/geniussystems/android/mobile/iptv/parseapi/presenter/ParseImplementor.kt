package np.com.geniussystems.android.mobile.iptv.parseapi.presenter

import android.content.Context
import app.channel.ChannelService
import app.livetv.LiveTvConfigStore
import config.AppConfig
import config.AppConfigHolder
import np.com.geniussystems.android.mobile.iptv.parseapi.ConfigParse
import np.com.geniussystems.android.mobile.iptv.parseapi.ConfigParser
import np.com.geniussystems.android.mobile.iptv.parseapi.viewmodel.CategoriesRepo
import np.com.geniussystems.android.mobile.iptv.ui.fragments.profile.view.detail.model.UserDetailModelRepo
import np.com.geniussystems.library.client_sdk_android.model.parseapi.Categories
import np.com.geniussystems.library.client_sdk_android.model.parseapi.Records
import np.com.geniussystems.library.client_sdk_android.utils.PreferenceUtils
import np.com.geniussystems.library.client_sdk_android.utils.TokenUtils

/**
 * Loads what the parse service keeps for this user: the categories with their records (the
 * favourites and recents among them) and the live TV settings, into CategoriesRepo, ConfigParser
 * and ConfigParse; and the channel list that the home filters by.
 */
class ParseImplementor(private val context: Context? = null) {
    private var userId: Int = 0
    private var userToken: String = ""

    private fun appContext(): Context = context ?: AppConfigHolder.context

    private fun accessToken(): String = PreferenceUtils.getString(appContext(), "access_token", "")

    fun setApiService(userId: Int) {
        this.userId = userId
    }

    fun setUserToken(token: String) {
        userToken = token
    }

    /** The configuration of this user's box (organisation, user and subscriber as the token names them). */
    fun loadConfiguration(organizationId: String, userId: String, subscriberId: Int) {
        configure(organizationId, userId, subscriberId)
    }

    fun configure(deviceId: String, userId: String, profileId: Int) {
        val id = userId.toIntOrNull() ?: this.userId
        LiveTvConfigStore.fetchConfig(appContext()) { ConfigParse.config = it }
        loadCategories(id) { categories ->
            CategoriesRepo.categoryListLiveData.postValue(categories)
        }
    }

    /** Registers this box for the user with the parse service, then loads the user's configuration. */
    fun registerDevice(userId: Int, userToken: String, deviceId: Int) {
        setUserToken(userToken)
        setApiService(userId)
        configure(deviceId.toString(), userId.toString(), deviceId)
    }

    /** The categories of the live TV service, for the home and live TV lists. */
    fun fetchCategories(resellerId: Int) {
        loadCategories(TokenUtils.getUserId(accessToken())) { categories ->
            CategoriesRepo.categoryListLiveData.postValue(categories)
            CategoriesRepo.liveCategories.postValue(categories.filter { it.service == ConfigParse.liveTvType })
        }
    }

    /** The reseller's channel list for this box, as the records the home's channel rows filter by. */
    fun fetchChannels(serial: String, resellerId: String, subscriberId: Int) {
        ChannelService().fetchChannelList(resellerId.toIntOrNull() ?: 0, subscriberId.toString(), serial) { result ->
            if (result.isSuccess()) {
                val channels = result.data().getBody().channelModelResponse?.channelModels.orEmpty()
                CategoriesRepo.filterChannel.postValue(channels.map {
                    Records(id = it.id, name = it.name, logo = it.logo, service = ConfigParse.liveTvType,
                        number = it.channelNumber, slug = it.slug, pid = it.id)
                })
            }
        }
    }

    private fun loadCategories(userId: Int, onLoaded: (List<Categories>) -> Unit) {
        val token = accessToken()
        val reseller = UserDetailModelRepo.getUserDetailModel().value?.reseller?.resellerUserName.orEmpty()
        AppConfig.getInstance().parseService().getCategories(TokenUtils.getSerial(token), reseller, userId) { result ->
            if (result.isSuccess()) {
                val categories = result.data().getBody()
                ConfigParse.categories = categories.filter { it.service == ConfigParse.liveTvType }
                ConfigParser.favouriteChannels.clear()
                ConfigParser.getRecentRecords().clear()
                ConfigParse.categories.forEach { category ->
                    when (category.hardCodedFlag) {
                        ConfigParse.getFavouritesFlag() -> ConfigParser.favouriteChannels.addAll(category.records.orEmpty())
                        ConfigParse.getRecentsFlag() -> ConfigParser.getRecentRecords().addAll(category.records.orEmpty())
                    }
                }
                onLoaded(categories)
            }
        }
    }
}
