package np.com.geniussystems.android.stb.player_compose.player.model

import android.graphics.Bitmap
import androidx.annotation.Keep

/**
 * One film-strip thumbnail; index is its place in the strip.
 */
@Keep
data class FilmStripBitmapImage(val index: Int, val bitmap: Bitmap) {
    constructor(bitmap: Bitmap) : this(0, bitmap)
}
