package np.com.geniussystems.android.mobile.iptv.channelAndMovie.implemetor

import android.annotation.SuppressLint
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import movie2.MovieDetailCallback
import np.com.geniussystems.library.client_sdk_android.rest.ApiInterface
import np.com.geniussystems.library.client_sdk_android.rest.RetrofitClient
import presenter.MovieDetailPresenter
import viewmodel2.MovieDetailStore

/**
 * Fetches a movie's detail, keeps it in MovieDetailStore and hands it, or the error's message, to
 * the callback (if any).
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
                { movie ->
                    // The detail screen shows the last detail fetched, also a refetch after a purchase.
                    MovieDetailStore.movieDetail.value = movie
                    callback?.onMovieDetail(movie)
                },
                { error -> callback?.onError(error.message) }
            )
    }
}
