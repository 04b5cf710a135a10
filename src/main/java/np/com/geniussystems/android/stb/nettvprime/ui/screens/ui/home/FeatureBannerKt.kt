package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.home

import android.content.res.Resources

import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext

import kotlinx.coroutines.delay

import np.com.geniussystems.android.stb.nettvprime.ui.components.RadialGradientOverlay
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.main.FeaturedImage
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.CinePlusViewModel
import np.com.geniussystems.android.stb.networkcall.data.model.banner.FeaturedBannerModel

// Content of the overlay crossfade
internal object FeatureBannerOverlayComposables {
    /**
     * A null banner draws nothing, and isVideo being null counts as an image, so the overlay
     * shows.
     */
    val featuredBannerContent: @Composable (FeaturedBannerModel?) -> Unit = { bannerModel: FeaturedBannerModel? ->
        if (bannerModel != null && bannerModel.isVideo != true) {
            // Only show overlay when there's an image (not video)
            FeaturedVideoOverlay(bannerModel.image)
        }
    }
}

@Composable
fun FeatureBanner(
    viewmodel: CinePlusViewModel
) {
    // 1. Données
    val banners by viewmodel.banners.collectAsState()
    // A null banner list counts as zero, which stops the rotation below.
    val totalBanners = banners?.size ?: 0

    val context = LocalContext.current
    // Writing lastPosition in the effect changes this key, which restarts the LaunchedEffect and
    // so keeps the rotation looping.
    val currentIndex by viewmodel.lastPosition.collectAsState()

    // ✅ Init player
    viewmodel.initializePlayer(context)

    // ✅ Défile les bannières (avec attente après l’arrêt de la vidéo)
    LaunchedEffect(currentIndex, totalBanners) {
        // With zero or one banner nothing rotates, which also avoids a modulo by zero. With 3
        // banners, index 2 wraps to (2 + 1) % 3 = 0.
        if (totalBanners > 1) {
            // The index can point past a shorter, newly loaded list, so a missing banner falls
            // through to the 5 s image wait.
            val currentBanner = banners?.getOrNull(currentIndex)

            // Si c’est une vidéo → on attends la fin avant de passer à la suivante
            if (currentBanner != null && currentBanner.isVideo == true) {
                viewmodel.waitForResume()
            } else {
                delay(5000L) // bloque 5s pour une image
            }

            // Puis on passe au suivant
            viewmodel.lastPosition.value = (currentIndex + 1) % totalBanners
        }
    }

    // 4. Récupérer le contenu actuel
    val currentFeaturedBanner = banners?.getOrNull(currentIndex)

    // Calculer les dimensions de l'écran pour le gradient radial
    val radialDensity = Resources.getSystem().displayMetrics.density
    // Converts dp to pixels using the system density, not the composition's. For example, 960 dp
    // at density 2.0 gives 1920 px.
    val radialWidth = LocalConfiguration.current.screenWidthDp * radialDensity
    val radialHeight = LocalConfiguration.current.screenHeightDp * radialDensity

    // 5. Animation et Affichage de l'image (Crossfade)
    Box(contentAlignment = Alignment.Center) {
        // During the 3000 ms transition both the old and the new banner are composed, so each
        // branch can run for a banner that is leaving.
        Crossfade(
            targetState = currentFeaturedBanner,
            animationSpec = tween(3000),
            label = "Featured Image Animation"
        ) { bannerModel ->
            // ✅ Vérifier si c'est une vidéo avant de choisir le composant
            if (bannerModel != null && bannerModel.isVideo == true) {
                FeaturedVideo(viewmodel, bannerModel.image ?: "")
            } else {
                // Called during composition, so it runs every time this branch recomposes,
                // including while an image fades in or out.
                viewmodel.pausePlayer()
                FeaturedImage(viewmodel, bannerModel?.image ?: "", true)
            }
        }

        // 6. Dégradé Radial
        RadialGradientOverlay(radialWidth, radialHeight)

        // 7. Affichage du contenu superposé (Crossfade)
        Crossfade(
            targetState = currentFeaturedBanner,
            animationSpec = tween(2000),
            label = "Featured Image Animation",
            content = FeatureBannerComposables.featuredBannerContent
        )
    }
}
