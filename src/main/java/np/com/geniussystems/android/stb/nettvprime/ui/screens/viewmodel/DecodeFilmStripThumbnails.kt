package np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import np.com.geniussystems.android.stb.player_compose.player.model.FilmStripBitmapImage

private suspend fun CinePlusViewModel.decodeFilmStripThumbnails(
    thumbnails: List<String>,
): List<FilmStripBitmapImage> {
    return buildList(thumbnails.size) {
        for (thumb in thumbnails) {
            // The path is the text before the first comma, or the whole entry if there is no
            // comma. Thumbnails that fail to load are skipped, so the result can be shorter.
            val path = thumb.substringBefore(",")
            val bitmap = loadBitmap(path) ?: continue
            add(FilmStripBitmapImage(bitmap))
        }
    }
}

// The image file at path, or null when it is missing or not an image.
private fun loadBitmap(path: String): Bitmap? = BitmapFactory.decodeFile(path)
