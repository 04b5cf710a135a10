/*
 * Process-wide live data holding the movie category list, wrapped in a Resource.
 */
package viewmodel2

import np.com.androidtv.utils.Resource
import np.com.androidtv.viewModel.SingleEventLiveData
import np.com.geniussystems.library.client_sdk_android.model.movie.MovieCategoryModel

object MovieCategoryStore {
    val categories: SingleEventLiveData<Resource<List<MovieCategoryModel>>> = SingleEventLiveData()

}
