package np.com.geniussystems.android.mobile.iptv.channelAndMovie.implemetor

import android.annotation.SuppressLint
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import movie2.MovieDetailCallback
import np.com.geniussystems.library.client_sdk_android.rest.ApiInterface
import np.com.geniussystems.library.client_sdk_android.rest.RetrofitClient
import presenter.MovieDetailPresenter

/**
 * Fetches a movie's detail and hands it, or the error's message, to the callback (none: the
 * answer is dropped).
 */
class MovieDetailImplementor(private val callback: MovieDetailCallback?) : MovieDetailPresenter {

    @SuppressLint("CheckResult")
    override fun fetchMovieDetail(channelId: String, organization: Int, deviceId: String, slug: String?) {
        RetrofitClient.getRetrofit()
            .create(ApiInterface::class.java)
            .fetchMovieDetail(slug, channelId, organization, deviceId)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(
                { movie -> callback?.onMovieDetail(movie) },
                { error -> callback?.onError(error.message) }
            )
    }
}
