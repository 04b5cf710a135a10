package np.com.geniussystems.android.stb.player_compose.player.config

import np.com.geniussystems.android.stb.player_compose.player.model.MediaSubtitle

/**
 * Stores the subtitle list globally. setSubtitles replaces the held reference, and getSubtitleList
 * returns that same list, which is empty until it is first set.
 */
public object SubtitleConfig {
    private var subtitles: List<MediaSubtitle> = mutableListOf()

    public fun getSubtitleList(): List<MediaSubtitle> = subtitles

    public fun setSubtitles(mediaSubtitle: List<MediaSubtitle>) {
        subtitles = mediaSubtitle
    }
}
