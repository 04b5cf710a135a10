/*
 * Chooses where a detail screen's rating and genres come from, then draws the rated badge, a
 * spacer and the genre text. Plain items read from the CinePlusItem with subscribed styling off.
 * Continue Watching or category-detail cases read from the loaded category detail and pass the
 * subscribed state through. Each of the three parts repeats the same source test.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.detail

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier

import domain.CinePlusItem

import np.com.geniussystems.android.stb.nettvprime.ui.screens.components.home.FeaturedContentGenre
import np.com.geniussystems.android.stb.nettvprime.ui.screens.components.home.FeaturedContentRated as showRated
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.CinePlusViewModel
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.CategoryDetailModel
import np.com.geniussystems.android.stb.nettvprime.utils.sws

/**
 * Shows the rating badge and the genres, read from [item] or, for Continue Watching and
 * category-detail items, from [categoryDetailState].
 */
@Composable
internal fun MetadataContent(
    viewModel: CinePlusViewModel,
    useCategoryDetail: Boolean,
    item: CinePlusItem?,
    categoryDetailState: State<CategoryDetailModel?>,
    subscribedState: State<Boolean>
) {
    // Computed once so all three branches below agree on the source.
    val cpViaRecentlyWatch = isContinueWatchingItem(viewModel)
    val rated =
        if (!cpViaRecentlyWatch && !useCategoryDetail)
            item?.rated?.name
        else
            getCategoryDetailState(categoryDetailState)?.rated?.name
    // No badge is drawn when the chosen source has no rating, for example while the detail is
    // still null.
    rated?.let {
        val subscribed =
            if (!cpViaRecentlyWatch && !useCategoryDetail)
                false
            else
                isSubscribedState(subscribedState)
        showRated(it, subscribed)
    }

    val ratingName =
        if (!cpViaRecentlyWatch && !useCategoryDetail)
            item?.rated?.name
        else
            getCategoryDetailState(categoryDetailState)?.rated?.name
    // Uses the same source test as rated, so the spacer appears only next to a badge.
    ratingName?.let {
        Spacer(modifier = Modifier.width(sws(6)))
    }

    val genreList =
        if (!cpViaRecentlyWatch && !useCategoryDetail)
            viewModel.formatGenres(item?.genres, "N/A")
        else
            viewModel.formatGenres(
                getCategoryDetailState(categoryDetailState)?.genres,
                "N/A"
            )
    // Genres are drawn even when there is no rating, and their subscribed flag follows the badge's
    // rule.
    FeaturedContentGenre(
        genreList,
        if (!cpViaRecentlyWatch && !useCategoryDetail)
            false
        else isSubscribedState(subscribedState)
    )
}

/** Whether the selected title came from the Continue Watching row (its items show progress). */
internal fun isContinueWatchingItem(viewModel: CinePlusViewModel): Boolean =
    viewModel.featuredItem.value?.showProgressBar == true

private fun isSubscribedState(state: State<Boolean>): Boolean = state.value
