/*
 * Builds the sections of the DaltaLin screen in Compose: a hero background, a bottom-anchored
 * masthead, a rows area, a trailer mini player and shimmer placeholders. Each section reads a
 * small state holder or flag and chooses between a placeholder and real content, so loading and
 * focus come from whoever fills those holders. The hero and the mini player both lay a
 * RadialGradientOverlay of the given width and height over their media. The mini player also picks
 * and remembers a DRM setup from the licence URL before handing it to the trailer player.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.media3.common.PlaybackException
import domain.ItemDomain

import np.com.geniussystems.android.stb.nettvprime.ui.components.RadialGradientOverlay
import np.com.geniussystems.android.stb.nettvprime.ui.components.ShimmerEffect
import np.com.geniussystems.android.stb.player_compose.player.config.DrmConfig
import np.com.geniussystems.android.stb.player_compose.player.constants.DrmProtectionScheme
import np.com.geniussystems.android.stb.player_compose.player.model.MediaDrmConfiguration
import np.com.geniussystems.android.stb.nettvprime.utils.shs
import np.com.geniussystems.android.stb.nettvprime.utils.sws

/** What the masthead shows: the focused item, whether the banner row holds focus, the skeleton while loading. */
data class DaltaLinMastheadSectionState(
    val item: ItemDomain?,
    val isBanner: Boolean,
    val showSkeleton: Boolean,
    val bottomPadding: Dp,
    val content: (@Composable () -> Unit)? = null
)

/** What the mini player plays: shown or not, the trailer, its DRM licence and the log tags. */
data class DaltaLinMiniPlayerSectionState(
    val isVisible: Boolean,
    val trailerUrl: String?,
    val drmLicenseUrl: String?,
    val logTag: String,
    val errorTag: String
)

@Composable
internal fun DaltaLinHeroBackgroundSection(
    state: DaltaLinHeroBackgroundSectionState,
    width: Float,
    height: Float,
    modifier: Modifier = Modifier
) {
    /**
     * The black fill shows through when the image is suppressed or missing.
     */
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(Color.Black)
    ) {
        // suppressImage wins over imageUrl: when it is set, no image URL is passed even if one
        // exists.
        DaltaLinHeroBackground(
            imageUrl = if (state.suppressImage) null else state.imageUrl,
            contentDescription = state.contentDescription,
            modifier = Modifier.fillMaxSize()
        )
        // Box stacks its children in order, so the overlay is drawn above the image.
        RadialGradientOverlay(
            width = width,
            height = height
        )
    }
}

@Composable
internal fun DaltaLinMastheadSection(
    state: DaltaLinMastheadSectionState,
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier
            .background(Color.Transparent)
    ) {
        // The skeleton replaces the overlay outright and gets the same alignment and padding, so
        // swapping one for the other does not shift the layout.
        if (state.showSkeleton) {
            DaltaLinMastheadPlaceholder(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .fillMaxWidth()
                    .padding(
                        start = sws(24),
                        end = sws(24),
                        bottom = state.bottomPadding
                    )
            )
        } else {
            // A null item hides the overlay through its visible flag; details show only while the
            // banner row holds focus.
            DaltaLinMastheadOverlay(
                item = state.item,
                visible = state.item != null,
                showDetails = state.isBanner,
                content = state.content,
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .fillMaxWidth()
                    .padding(
                        start = sws(24),
                        end = sws(24),
                        bottom = state.bottomPadding
                    )
            )
        }
    }
}

@Composable
internal fun DaltaLinRowsSection(
    visible: Boolean,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    Box(
        modifier = modifier
            .clipToBounds()
            .fillMaxWidth()
    ) {
        // When visible is true, the placeholder is shown and content is not composed at all;
        // content appears only when visible is false.
        if (visible) {
            DaltaLinRowsPlaceholder(modifier = Modifier
                .fillMaxSize()
                .clipToBounds())
        } else {
            content()
        }
    }
}

@Composable
internal fun DaltaLinMiniPlayerSection(
    state: DaltaLinMiniPlayerSectionState,
    width: Float,
    height: Float,
    onEnded: () -> Unit,
    onError: (PlaybackException) -> Unit,
    modifier: Modifier = Modifier
) {
    val trailerUrl = state.trailerUrl
    // Copying trailerUrl to a local lets the null check smart-cast it to String for the player;
    // nothing is composed when the section is hidden or the URL is null or empty.
    if (!state.isVisible || trailerUrl.isNullOrEmpty()) return

    state.logTag
    // Widevine DRM is configured only when a license URL is present
    val drmConfig = remember(state.drmLicenseUrl) { state.drmLicenseUrl?.takeIf { it.isNotBlank() }?.let { licenseUrl ->
        DrmConfig.setDrmConfig(
            MediaDrmConfiguration(
                licenseUrl,
                "",
                DrmProtectionScheme.WIDEVINE
            )
        )
        // The remember call is keyed on drmLicenseUrl, so setDrmConfig runs again only when the
        // URL changes. The remembered value is the DrmConfig object itself. A blank or null URL
        // yields null, which means no DRM.
        DrmConfig
    } }

    // A 60% black backdrop dims whatever lies behind the player area.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.6f))
    ) {
        DaltaLinTrailerPlayer(
            trailerUrl = trailerUrl,
            drmConfig = drmConfig,
            onEnded = onEnded,
            onError = { error ->
                state.logTag
                onError(error)
            },
            modifier = Modifier.fillMaxSize()
        )

        RadialGradientOverlay(
            width = width,
            height = height
        )

        // A left-edge fade, 96 scaled units wide, runs from 72% black to clear.
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .width(sws(96))
                .align(Alignment.CenterStart)
                .background(
                    brush = Brush.horizontalGradient(
                        listOf(Color.Black.copy(alpha = 0.72f), Color.Transparent)
                    )
                )
        )
        // A matching bottom fade, 96 scaled units tall, runs from clear to 72% black; it is drawn
        // last, so it sits over the player and the overlay.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(shs(96))
                .align(Alignment.BottomCenter)
                .background(
                    brush = Brush.verticalGradient(
                        listOf(Color.Transparent, Color.Black.copy(alpha = 0.72f))
                    )
                )
        )
    }
}

@Composable
internal fun DaltaLinMastheadPlaceholder(modifier: Modifier = Modifier) {
    // The height is fixed at 120 scaled units and is added after the caller's modifier.
    ShimmerEffect(modifier = modifier.height(shs(120)), shape = RoundedCornerShape(sws(8)))
}

@Composable
internal fun DaltaLinRowsPlaceholder(modifier: Modifier = Modifier) {
    // It has no size of its own and fills whatever the caller's modifier gives, such as the full
    // rows box.
    ShimmerEffect(modifier = modifier, shape = RoundedCornerShape(sws(8)))
}
