/*
 * Shows a remote image through Coil, sized and decoded according to a preset, or draws the
 * preset's placeholder (or an empty box) when there is no URL. The composable picks a placeholder
 * drawable and bitmap config from the preset and builds one remembered ImageRequest. It forwards
 * Coil's success and error callbacks to the caller's most recent lambdas. cacheKey shortens a URL
 * for the error text.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import resources.Drawables

@Composable
internal fun DaltaLinAsyncImage(
    model: String?,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Crop,
    preset: DaltaLinImagePreset = DaltaLinImagePreset.LANDSCAPE_CARD,
    showPlaceholder: Boolean = true,
    onSuccess: (() -> Unit)? = null,
    onError: (() -> Unit)? = null
) {
    val placeholder = preset.placeholderRes()
    // A null or blank model never reaches Coil, so the request below is built only when there is
    // text to load.
    if (model.isNullOrBlank()) {
        if (showPlaceholder) {
            Image(
                painter = painterResource(placeholder),
                contentDescription = contentDescription,
                modifier = modifier,
                contentScale = contentScale
            )
        } else {
            Box(modifier)
        }
        return
    }

    val context = LocalContext.current
    // The listener lives inside a remembered request that is not rebuilt when only the callbacks
    // change, so it reads these holders to call the newest lambdas.
    val currentOnSuccess by rememberUpdatedState(onSuccess)
    val currentOnError by rememberUpdatedState(onError)
    // Only MASTHEAD_LOGO decodes as ARGB_8888 and keeps alpha. Every other preset uses RGB_565,
    // which takes two bytes per pixel instead of four and has no alpha channel.
    val preferredConfig = if (preset == DaltaLinImagePreset.MASTHEAD_LOGO) {
        Bitmap.Config.ARGB_8888
    } else {
        Bitmap.Config.RGB_565
    }
    val cachePolicy = CachePolicy.ENABLED

    // The request is rebuilt only when one of these keys changes. The callbacks are left out on
    // purpose and go through the updated-state holders instead.
    val imageRequest = remember(model, context, preset, showPlaceholder, placeholder, preferredConfig) {
        val listener = object : ImageRequest.Listener {
            override fun onStart(request: ImageRequest) = Unit

            override fun onSuccess(request: ImageRequest, result: SuccessResult) {
                currentOnSuccess?.invoke()
            }

            override fun onError(request: ImageRequest, result: ErrorResult) {
                // The failure description is built but not reported anywhere.
                val failure =
                    "failed preset=$preset requested=${preset.width}x${preset.height}/$preferredConfig error=${result.throwable.message.orEmpty()} url=${model.cacheKey()}"
                currentOnError?.invoke()
            }

            override fun onCancel(request: ImageRequest) = Unit
        }

        // INEXACT lets Coil decode at a size other than preset width x height. Disabling hardware
        // bitmaps stops Coil from replacing the chosen bitmapConfig with a hardware one.
        ImageRequest.Builder(context)
            .data(model)
            .size(coil.size.Size(preset.width, preset.height))
            .precision(coil.size.Precision.INEXACT)
            .allowHardware(false)
            .bitmapConfig(preferredConfig)
            .memoryCachePolicy(cachePolicy)
            .diskCachePolicy(cachePolicy)
            .crossfade(false)
            .listener(listener)
            .also { builder ->
                if (showPlaceholder) {
                    // The same drawable covers loading, failure and null data. When
                    // showPlaceholder is false, nothing is drawn in those states.
                    builder
                        .placeholder(placeholder)
                        .error(placeholder)
                        .fallback(placeholder)
                }
            }
            .build()
    }

    AsyncImage(
        model = imageRequest,
        contentDescription = contentDescription,
        modifier = modifier,
        contentScale = contentScale
    )
}

/**
 * PORTRAIT_CARD and SQUARE_CARD have their own drawables; any other preset, MASTHEAD_LOGO
 * included, gets the landscape one.
 */
private fun DaltaLinImagePreset.placeholderRes(): Int = when (this) {
    DaltaLinImagePreset.PORTRAIT_CARD -> Drawables.placeholder_portrait
    DaltaLinImagePreset.SQUARE_CARD -> Drawables.placeholder_square
    else -> Drawables.placeholder_landscape
}

internal fun String.cacheKey(): String = cleanUrl(this)

/**
 * Drops the query string, then keeps at most the last 96 characters, e.g. "img/b.jpg?w=300"
 * becomes "img/b.jpg". A URL without '?' is kept whole before trimming.
 */
private fun cleanUrl(url: String): String = url.substringBefore('?').takeLast(96)
