/*
 * Shows a full-screen hero backdrop that fades from the current image to a newly requested one,
 * with a bundled drawable behind it when no image is shown and a fixed grain overlay on top. Three
 * state values drive it: a new imageUrl becomes pendingUrl, the pending layer loads at zero alpha,
 * its success sets pendingReady, and after the 180 ms fade the pending URL is promoted to
 * visibleUrl. A failed load clears everything back to the drawable.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PointMode
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import np.com.geniussystems.android.stb.nettvprime.R

@Composable
fun DaltaLinHeroBackground(
    imageUrl: String?,
    contentDescription: String?,
    modifier: Modifier = Modifier
) {
    // The image drawn fully opaque beneath any pending one; null means the bg_app drawable is
    // drawn instead.
    var visibleUrl by remember { mutableStateOf<String?>(null) }
    var pendingUrl by remember { mutableStateOf<String?>(null) }
    var pendingReady by remember { mutableStateOf(false) }

    // Keyed on imageUrl, so this runs only when the parameter changes, not on every recomposition;
    // a blank string counts as null.
    LaunchedEffect(imageUrl) {
        val targetUrl = imageUrl?.takeIf(String::isNotBlank)
        when {
            // Clearing all three state values swaps straight to the fallback drawable with no
            // fade.
            targetUrl == null -> {
                visibleUrl = null
                pendingUrl = null
                pendingReady = false
            }
            // A URL that is already shown drops any other pending load, and one still loading is
            // ignored, so recomposition never restarts the load or the fade.
            targetUrl == visibleUrl -> {
                pendingUrl = null
                pendingReady = false
            }
            // The same URL is already loading, so pendingReady is left untouched.
            targetUrl == pendingUrl -> Unit
            else -> {
                // A newer URL replaces a pending one mid-load; the alpha target drops back to 0
                // for it.
                pendingUrl = targetUrl
                pendingReady = false
            }
        }
    }

    val targetAlpha = if (pendingReady) 1f else 0f
    // The listener also fires when a fade down to 0 finishes, which the alpha == 1f check filters
    // out.
    val animatedAlpha by animateFloatAsState(
        targetValue = targetAlpha,
        animationSpec = tween(durationMillis = 180),
        label = "daltaLinHeroReadyFade",
        finishedListener = { alpha ->
            // Once the pending image has fully faded in, it becomes the visible one
            val readyUrl = pendingUrl
            if (alpha == 1f && readyUrl != null && pendingReady) {
                // Clearing pendingReady here sends the alpha target back to 0, so the fade-down
                // runs while no pending layer is drawn.
                visibleUrl = readyUrl
                pendingUrl = null
                pendingReady = false
            }
        }
    )

    Box(
        modifier = modifier.background(Color.Black)
    ) {
        // While the first image loads, the pending layer fades in over this drawable.
        if (visibleUrl == null) {
            Image(
                painter = painterResource(id = R.drawable.bg_app),
                contentDescription = contentDescription,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        }

        visibleUrl?.let { currentUrl ->
            DaltaLinAsyncImage(
                model = currentUrl,
                contentDescription = contentDescription,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
                preset = DaltaLinImagePreset.HERO,
                false
            )
        }

        // Drawn after the visible image so it sits above it and the fade covers the old picture.
        pendingUrl?.let { nextUrl ->
            DaltaLinAsyncImage(
                model = nextUrl,
                contentDescription = contentDescription,
                modifier = Modifier
                    .fillMaxSize()
                    .graphicsLayer { alpha = animatedAlpha },
                contentScale = ContentScale.Crop,
                preset = DaltaLinImagePreset.HERO,
                false,
                onSuccess = {
                    if (pendingUrl == nextUrl) {
                        pendingReady = true
                    }
                },
                onError = {
                    if (pendingUrl == nextUrl) {
                        // The visible image is dropped as well, so the fallback drawable shows.
                        visibleUrl = null
                        pendingUrl = null
                        pendingReady = false
                    }
                }
            )
        }

        // Drawn last so the grain sits above every image layer.
        HeroGrainOverlay(Modifier.fillMaxSize())
    }
}

@Composable
private fun HeroGrainOverlay(modifier: Modifier = Modifier) {
    Box(
        modifier = modifier.drawWithCache {
            // drawWithCache keeps these 420-point lists until the size changes; positions come
            // only from the index, so the pattern is identical every frame.
            val lightGrain = List(420) { index ->
                Offset(
                    x = grainNoise(index * 37 + 11) * size.width,
                    y = grainNoise(index * 53 + 17) * size.height
                )
            }
            val darkGrain = List(420) { index ->
                Offset(
                    x = grainNoise(index * 67 + 23) * size.width,
                    y = grainNoise(index * 79 + 31) * size.height
                )
            }
            onDrawBehind {
                drawPoints(
                    points = lightGrain,
                    pointMode = PointMode.Points,
                    color = Color.White.copy(alpha = 0.026f),
                    strokeWidth = 1f
                )
                drawPoints(
                    points = darkGrain,
                    pointMode = PointMode.Points,
                    color = Color.Black.copy(alpha = 0.032f),
                    strokeWidth = 1f
                )
            }
        }
    )
}

// Deterministic integer hash mapped to a value in [0, 1]
private fun grainNoise(seed: Int): Float {
    // Int arithmetic wraps on overflow; the final 16-bit mask divided by 65535 gives a value from
    // 0 to 1 inclusive.
    var hash = (seed ushr 16) xor (seed xor 0x3d)
    hash += hash shl 3
    hash = (hash xor (hash ushr 4)) * 668265261
    return ((hash xor (hash ushr 15)) and 0xffff) / 65535f
}
