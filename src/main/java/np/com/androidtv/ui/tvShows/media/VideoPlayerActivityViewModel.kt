/*
 * Exposes the repository's WMS lookup to the player UI, running it with viewModelScope's coroutine
 * context, dispatcher and job included.
 */
package np.com.androidtv.ui.tvShows.media

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.withContext
import repository.PlayerRepository

class VideoPlayerActivityViewModel(val repository: PlayerRepository) : ViewModel() {
    suspend fun getWms() =
        withContext(viewModelScope.coroutineContext) {
            repository.getWms()
        }

}
