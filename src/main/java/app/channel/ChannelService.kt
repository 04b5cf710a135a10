/*
 * Starts three channel requests: the channel list, the default channel and one channel's EPG. Each
 * one uses an ApiInterface created on its own Retrofit instance. Every chain runs the call on the
 * io scheduler, switches to the Android main thread, and hands the outcome to a matching callback
 * object, so each response lambda runs on the main thread.
 */
package app.channel

import android.annotation.SuppressLint
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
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

class ChannelService : BaseApiClient() {

    /**
     * The Disposable returned by subscribeWith is not kept, and the CheckResult suppression
     * silences the warning about that. The request cannot be cancelled from here.
     */
    @SuppressLint("CheckResult")
    fun fetchChannelList(
        id: Int, subscriberId: String, serial: String,
        response: ((ApiResult<ApiResponse<ChannelResponseWithMessage>, APIError>) -> Unit)
    ) {
        // Because of the safe calls, if fetchChannelList yields null no subscription happens and
        // response is never called.
        RetrofitClient.getChannelRetrofit(AppConfig.getChannelListBaseUrl())
            .create(ApiInterface::class.java)
            .fetchChannelList(id, subscriberId, serial)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribeWith(ChannelListCallback(response))
    }

    @SuppressLint("CheckResult")
    fun fetchDefaultChannel(
        id: Int, subscriberId: String, serial: String,
        response: ((ApiResult<ApiResponse<DefaultChannel>, APIError>) -> Unit)
    ) {
        RetrofitClient.getDefaultChannelRetrofit(AppConfig.getDefaultChannelBaseUrl())
            .create(ApiInterface::class.java)
            .fetchDefaultChannel(id, subscriberId, serial)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribeWith(DefaultChannelCallback(response))
    }


    @SuppressLint("CheckResult")
    fun fetchChannelEpg(
        channelModel: ChannelModel,
        response: ((ApiResult<ApiResponse<ResponseBody>, APIError>) -> Unit)
    ) {
        // Unlike the other two requests, this one uses the default Retrofit instance and sends
        // only the channel's slug.
        RetrofitClient.getRetrofit()
            .create(ApiInterface::class.java)
            .fetchChannelEPG(channelModel.slug)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribeWith(EpgCallback(response))
    }

}
