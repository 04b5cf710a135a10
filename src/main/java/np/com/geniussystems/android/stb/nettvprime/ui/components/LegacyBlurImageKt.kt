package np.com.geniussystems.android.stb.nettvprime.ui.components

import android.graphics.Bitmap
import android.renderscript.Allocation
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext

@Composable
fun BlurImage(
    bitmap: Bitmap,
    modifier: Modifier
) {
    Image(
        bitmap = bitmap.asImageBitmap(),
        modifier = modifier,
        contentDescription = null,
        contentScale = ContentScale.Crop
    )
}

/**
 * Every composition blurs the passed bitmap again and writes the result into it, so the caller's
 * pixels change too.
 */
@Composable
fun LegacyBlurImage(
    bitmap: Bitmap,
    radius: Float = 5f,
    modifier: Modifier = Modifier.fillMaxHeight()
) {
    LocalContext.current.let {
        // Blurs the bitmap in place, using one allocation as both input and output
        val rsContext = RenderScript.create(it)
        val input = Allocation.createFromBitmap(rsContext, bitmap)
        ScriptIntrinsicBlur.create(rsContext, input.element).apply {
            // ScriptIntrinsicBlur accepts radii only above 0 and up to 25; other values throw.
            setRadius(radius)
            setInput(input)
            forEach(input)
        }
        input.copyTo(bitmap)
        // Safe to destroy here because the blurred pixels were already copied back into the
        // bitmap.
        rsContext.destroy()
        BlurImage(
            bitmap = bitmap,
            modifier
        )
    }
}
