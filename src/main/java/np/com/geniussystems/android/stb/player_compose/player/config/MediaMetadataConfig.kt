/*
 * Keeps the current media metadata, a watch duration and an episode list as mutable global state.
 * The metadata is null until setMediaMetaData is called.
 */
package np.com.geniussystems.android.stb.player_compose.player.config

import np.com.geniussystems.android.stb.player_compose.player.model.MediaMetadata
import np.com.geniussystems.android.stb.player_compose.player.model.PlaylistItem

public object MediaMetadataConfig {
    private var _mediaMetadata: MediaMetadata? = null

    public val mediaMetadata: MediaMetadata?
        get() = _mediaMetadata

    /**
     * No public path resets the metadata to null once it has been set.
     */
    public fun setMediaMetaData(value: MediaMetadata) {
        _mediaMetadata = value
    }

    public var watchDuration: Long = 0L
    public var episodeList: List<PlaylistItem> = emptyList()
}
