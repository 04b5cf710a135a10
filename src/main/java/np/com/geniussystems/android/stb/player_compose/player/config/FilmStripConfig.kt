/*
 * Keeps film-strip thumbnail images and a seconds-per-thumbnail value as mutable global state,
 * starting empty and at 0.0.
 */
package np.com.geniussystems.android.stb.player_compose.player.config

import np.com.geniussystems.android.stb.player_compose.player.model.FilmStripBitmapImage

public object FilmStripConfig {
    public var filmStripList: List<FilmStripBitmapImage> = emptyList()
    public var filmStripSecondsPerThumbnail: Double = 0.0
}
