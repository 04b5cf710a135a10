/*
 * Hands out the movie repository's content state through a view model.
 */
package np.com.androidtv.viewModel.model

import androidx.lifecycle.ViewModel
import np.com.androidtv.ui.movie.models.MovieLite
import np.com.androidtv.ui.tvShows.ContentState
import provider.MovieRepositoryProvider

class MovieViewModel : ViewModel() {
    /**
     * Fetched on first access, then reused for every later getMovies call.
     */
    private val movieState by lazy { createMovies() }

    private fun createMovies(): ContentState<MovieLite> =
        MovieRepositoryProvider.repository.contentState()

    fun getMovies() = movieState
}
