package np.com.androidtv.ui.movie.media

import java.io.Serializable

/**
 * What the players keep of the media they play, for the continue-watching record: its title, its
 * image, the id of its parent (the show) and the album (channel) it belongs to.
 */
data class MediaMetaData(
    var mediaTitle: String? = null,
    var image: String? = null,
    var parentID: String? = null,
    var mediaAlbumName: String? = null
) : Serializable
