package np.com.geniussystems.stb.account.ui.component

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale

/**
 * The bitmap blurred without Modifier.blur (before Android 12): scaled down by [blurRadius] and
 * drawn stretched back over the whole box with filtering, which smears its detail.
 */
@Composable
fun blurBitmap(bitmap: Bitmap, blurRadius: Float) {
    val blurred = remember(bitmap, blurRadius) {
        val factor = blurRadius.coerceAtLeast(1f)
        Bitmap.createScaledBitmap(
            bitmap,
            (bitmap.width / factor).toInt().coerceAtLeast(1),
            (bitmap.height / factor).toInt().coerceAtLeast(1),
            true
        )
    }
    Image(
        bitmap = blurred.asImageBitmap(),
        contentDescription = null,
        modifier = Modifier.fillMaxSize(),
        contentScale = ContentScale.FillBounds
    )
}

/** The bitmap drawn through [modifier], which carries the blur on Android 12 and later. */
@Composable
fun blurBitmapModifier(bitmap: Bitmap, modifier: Modifier) {
    Image(
        bitmap = bitmap.asImageBitmap(),
        contentDescription = null,
        modifier = modifier,
        contentScale = ContentScale.Crop
    )
}
