/*
 * Formats numbers through a string resource and styles Fresco image views with rounded corners and
 * center-crop scaling. Both helpers are stateless and independent of each other.
 */
package np.com.androidtv.ui.movie

import android.content.Context
import android.graphics.Color
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import np.com.geniussystems.android.mobile.iptv.AppResources

internal object ViewHelper {
    fun Context.formatValue(value: Double): String {
        return getString(AppResources.string.value_format, value)
    }

    /**
     * The extension also compiles to a static method taking a Context and a double, so this
     * JvmName keeps the two JVM signatures from clashing.
     */
    @JvmName("formatValueFor")
    fun formatValue(context: Context, value: Double): String = context.formatValue(value)

    fun styleRounded(imageView: SimpleDraweeView) {
        val radius = imageView.resources.getDimension(AppResources.dimen.image_corner_radius)
        // The view background, the hierarchy background and the border are all made transparent,
        // so only the rounded, cropped image shows.
        imageView.setBackgroundColor(Color.TRANSPARENT)
        imageView.hierarchy.setBackgroundImage(null)
        val roundingParams = RoundingParams.fromCornersRadius(radius)
        roundingParams.setBorderColor(Color.TRANSPARENT)
        imageView.hierarchy.setRoundingParams(roundingParams)
        imageView.hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
    }
}
