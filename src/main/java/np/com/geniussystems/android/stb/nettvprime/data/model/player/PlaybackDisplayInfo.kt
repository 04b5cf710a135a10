package np.com.geniussystems.android.stb.nettvprime.data.model.player

/**
 * Display metadata for playback.
 */
data class PlaybackDisplayInfo(
    val mainTitle: String,
    val episodeTitle: String? = null,
    val seasonNumber: Int? = null,
    val episodeNumber: Int? = null,
    val showSeasonEpisodeNumbers: Boolean = false
)
