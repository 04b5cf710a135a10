/*
 * Shows a bitmap cropped to fill its bounds, with an optional RenderScript Gaussian blur step in
 * front. LegacyBlurImage blurs a copy on every composition and passes it, with the caller's
 * modifier, to BlurImage, which only draws it.
 */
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
 * Every composition blurs the passed bitmap into a copy, so the caller's pixels stay as they are.
 */
@Composable
fun LegacyBlurImage(
    bitmap: Bitmap,
    radius: Float = 5f,
    modifier: Modifier = Modifier.fillMaxHeight()
) {
    LocalContext.current.let {
        // Blurs the bitmap into a copy, reading one allocation and writing another
        val rsContext = RenderScript.create(it)
        val input = Allocation.createFromBitmap(rsContext, bitmap)
        // Falls back to ARGB_8888 when the source reports no config, and makes the copy mutable so
        // the blurred pixels can be written back into it.
        val blurred = bitmap.copy(bitmap.config ?: Bitmap.Config.ARGB_8888, true)
        val output = Allocation.createFromBitmap(rsContext, blurred)
        ScriptIntrinsicBlur.create(rsContext, input.element).apply {
            // ScriptIntrinsicBlur accepts radii above 0 up to 25.
            setRadius(radius)
            setInput(input)
            forEach(output)
        }
        output.copyTo(blurred)
        // The context is destroyed only after the output has been copied back into the bitmap.
        rsContext.destroy()
        BlurImage(
            bitmap = blurred,
            modifier
        )
    }
}
