package app.channel

import android.annotation.SuppressLint
import config.AppConfig
import base.BaseApiClient
import np.com.geniussystems.library.client_sdk_android.model.channel.ChannelModel
import np.com.geniussystems.library.client_sdk_android.model.channel.ChannelResponseWithMessage
import np.com.geniussystems.library.client_sdk_android.model.channel.DefaultChannel
import np.com.geniussystems.library.client_sdk_android.rest.ApiInterface
import np.com.geniussystems.library.client_sdk_android.rest.RetrofitClient
import np.com.geniussystems.library.client_sdk_android.utils.APIError
import np.com.geniussystems.library.client_sdk_android.utils.ApiResponse
import np.com.geniussystems.library.client_sdk_android.utils.ApiResult
import okhttp3.ResponseBody

/**
 * Sends the channel list, default channel and EPG requests. Each outcome reaches the caller only
 * through the given function, wrapped as an ApiResult.
 */
class ChannelService : BaseApiClient() {

    /**
     * The value returned by the chain is dropped. Results arrive only through the callback, so
     * nothing else needs it.
     */
    @SuppressLint("CheckResult")
    fun fetchChannelList2(
        id: Int, subscriberId: String, serial: String,
        response: ((ApiResult<ApiResponse<ChannelResponseWithMessage>, APIError>) -> Unit)
    ) {
        // If the request call returns null, the ?. chain stops and the callback is never invoked.
        RetrofitClient.getChannelRetrofit(AppConfig.getChannelListBaseUrl())
            .create(ApiInterface::class.java)
            .fetchChannelList(id, subscriberId, serial)
            ?.o(Za.a_2.b())
            ?.k(Pa.a_2.a())
            ?.p(ChannelListCallback(response))
    }

    @SuppressLint("CheckResult")
    fun fetchDefaultChannel2(
        id: Int, subscriberId: String, serial: String,
        response: ((ApiResult<ApiResponse<DefaultChannel>, APIError>) -> Unit)
    ) {
        // Default channel requests use their own Retrofit instance, built from a base URL separate
        // from the channel list one.
        RetrofitClient.getDefaultChannelRetrofit(AppConfig.getDefaultChannelBaseUrl())
            .create(ApiInterface::class.java)
            .fetchDefaultChannel(id, subscriberId, serial)
            ?.o(Za.a_2.b())
            ?.k(Pa.a_2.a())
            ?.p(DefaultChannelCallback(response))
    }


    @SuppressLint("CheckResult")
    fun fetchChannelEpg(
        channelModel: ChannelModel,
        response: ((ApiResult<ApiResponse<ResponseBody>, APIError>) -> Unit)
    ) {
        // The EPG is looked up by the channel's slug and is passed back as an unparsed
        // ResponseBody.
        RetrofitClient.getRetrofit()
            .create(ApiInterface::class.java)
            .fetchChannelEPG(channelModel.slug)
            ?.o(Za.a_2.b())
            ?.k(Pa.a_2.a())
            ?.p(EpgCallback(response))
    }

}
