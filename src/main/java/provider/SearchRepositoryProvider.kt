package provider

import np.com.androidtv.ui.tvShows.ContentState
import np.com.geniussystems.library.client_sdk_android.presenter.nav.home.globalsearch.Hit

/** The one search repository of the process: the results by content type that screens observe. */
object SearchRepositoryProvider {
    val repository = SearchRepository()

    class SearchRepository {
        private val state = ContentState<HashMap<String, List<Hit>>>()

        fun contentState(): ContentState<HashMap<String, List<Hit>>> = state
    }
}
