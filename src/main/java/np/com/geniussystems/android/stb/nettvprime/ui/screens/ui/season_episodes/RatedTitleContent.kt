/*
 * Draws a title's rating and a comma-joined genre line from an optional detail model. Invoking the
 * object renders the same content as calling renderDetails. The rating chip and the gap after it
 * are shown or left out on their own, while the genre line is always drawn.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.season_episodes

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import np.com.geniussystems.android.stb.nettvprime.ui.screens.components.home.FeaturedContentGenre
import np.com.geniussystems.android.stb.nettvprime.ui.screens.components.home.FeaturedContentRated
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.CategoryDetailModel
import np.com.geniussystems.android.stb.nettvprime.utils.sws



// Content showing the rating and the genres of the title
internal class RatedTitleContent(
    private val categoryDetail: CategoryDetailModel?
) {
    @Composable
    fun renderDetails() {
        // The rating chip appears only when the model, its rating and the rating name are all
        // present.
        if (categoryDetail?.rated?.name != null) {
            FeaturedContentRated(
                rated = categoryDetail.rated.name!!
            )
        }
        // The gap is added whenever a rating object exists.
        if ((categoryDetail?.rated != null)) {
            Spacer(modifier = Modifier.width(sws(6)))
        }

        // Join the genres as a String
        val deliminatedGenres = categoryDetail?.genres?.joinToString(", ") ?: "N/A"
        // A null model or genre list shows N/A, an empty list gives an empty string, and two
        // genres A and B give "A, B".
        FeaturedContentGenre(
            genres = deliminatedGenres
        )
    }

    @Composable
    operator fun invoke() {
        renderDetails()
    }
}
