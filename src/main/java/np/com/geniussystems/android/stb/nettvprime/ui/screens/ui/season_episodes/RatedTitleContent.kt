package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.season_episodes

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.q
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier

import np.com.geniussystems.android.stb.nettvprime.ui.screens.components.home.FeaturedContentGenre
import np.com.geniussystems.android.stb.nettvprime.ui.screens.components.home.FeaturedContentRated
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.CategoryDetailModel
import np.com.geniussystems.android.stb.nettvprime.utils.sws

// Content showing the rating and the genres of the title
internal class RatedTitleContent(
    private val categoryDetail: State<CategoryDetailModel?>
) : (Composer, Int) -> Unit {
    fun renderDetails(composer: Composer, changed: Int) {
        // The body runs unless the two low bits of changed equal 0x2 and composer.j() returns
        // true; in that case only composer.L() is called.
        if ((changed and 0x3) != 0x2 || !composer.j()) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1030878667,
                    changed,
                    -1,
                    "np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.season_episodes.SeasonEpisodesScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (SeasonEpisodesScreen.kt:217)",
                )
            }
            composer.V(1152154341)
            // The rating block appears only when a rating name exists.
            if (categoryDetail.value?.rated?.name != null) {
                FeaturedContentRated(
                    rated = categoryDetail.value?.rated?.name!!,
                    composer = composer,
                    changed = 0
                )
            }
            composer.P()
            composer.V(1152160868)
            // This checks rated, not rated.name, so a rating with no name still gets the 6-unit
            // spacer.
            if ((categoryDetail.value?.rated != null)) {
                Spacer(modifier = Modifier.q(sws(6, composer, 6)), composer = composer, changed = 0)
            }
            composer.P()

            // Join the genres as a String
            val deliminatedGenres = categoryDetail.value?.genres?.joinToString(", ") ?: "N/A"
            FeaturedContentGenre(
                genre = deliminatedGenres,
                composer = composer,
                changed = 0
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.L()
        }
    }

    override fun invoke(
        p1: Composer,
        p2: Int
    ) {
        renderDetails(p1, p2)
    }
}
