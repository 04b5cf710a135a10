package provider

import np.com.androidtv.ui.movie.models.MovieLite
import np.com.androidtv.ui.tvShows.ContentState

/** The one movie repository of the process: the movie state that loaders post and screens observe. */
object MovieRepositoryProvider {
    val repository = MovieRepository()

    class MovieRepository {
        private val state = ContentState<MovieLite>()

        fun contentState(): ContentState<MovieLite> = state
    }
}
