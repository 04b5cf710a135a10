/*
 * Process-wide mutable live data for the current movie detail, which starts with no value set.
 */
package viewmodel2

import androidx.lifecycle.MutableLiveData
import np.com.geniussystems.library.client_sdk_android.model.movie.MovieDetailModel

object MovieDetailStore {
    val movieDetail : MutableLiveData<MovieDetailModel> = MutableLiveData()
}
