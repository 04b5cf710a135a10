package np.com.androidtv.ui.movie.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import np.com.geniussystems.library.client_sdk_android.model.movie.MovieDetailModel
import viewmodel2.MovieDetailStore

/**
 * The movie shown on the detail screen: the last detail fetched (by slug, or again after a
 * purchase), from the shared store.
 */
class MovieDetailViewModel : ViewModel() {
    fun getMovieDetail(): LiveData<MovieDetailModel> = MovieDetailStore.movieDetail
}
