/*
 * Receives a movie detail lookup's outcome: a nullable model or a nullable error message.
 */
package movie2

import np.com.geniussystems.library.client_sdk_android.model.movie.MovieDetailModel

interface MovieDetailCallback {
    fun onMovieDetail(movieDetail: MovieDetailModel?)
    fun onError(message: String?)
}
