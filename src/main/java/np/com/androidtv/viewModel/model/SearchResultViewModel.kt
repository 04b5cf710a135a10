/*
 * Hands out the search repository's content state through a view model; its results map string
 * keys to lists of hits.
 */
package np.com.androidtv.viewModel.model

import androidx.lifecycle.ViewModel
import np.com.androidtv.ui.tvShows.ContentState
import np.com.geniussystems.library.client_sdk_android.presenter.nav.home.globalsearch.Hit
import provider.SearchRepositoryProvider

class SearchResultViewModel : ViewModel() {
    /**
     * Created once on first access and reused after that.
     */
    private val searchState by lazy { createSearchResults() }

    private fun createSearchResults(): ContentState<HashMap<String, List<Hit>>> =
        SearchRepositoryProvider.repository.contentState()

    fun getSearchResults() = searchState
}
