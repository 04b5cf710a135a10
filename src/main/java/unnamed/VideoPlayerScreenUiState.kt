/*
 * Models the video player screen's states: loading, a playable URL, an ad URL, or an error.
 */
package unnamed

import androidx.annotation.Keep

sealed class VideoPlayerScreenUiState {
    data object Loading : VideoPlayerScreenUiState()

    @Keep
    data class Done(
        val url: String
    ) : VideoPlayerScreenUiState()

    @Keep
    data class Ad(val url:String) : VideoPlayerScreenUiState()

    data object Error : VideoPlayerScreenUiState()
}
