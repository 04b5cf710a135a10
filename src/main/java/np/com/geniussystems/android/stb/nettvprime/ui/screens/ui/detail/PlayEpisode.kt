/*
 * Starts playback of a detail-screen selection. It may clear the seek position, reports content
 * metadata to ContentTracker, builds a MediaItem on the view model and then routes to
 * Screen.Player. Unless the detail type is "vod" or "sports", the item is taken as one episode,
 * with childrenIndex picking the season and episodeIndex the episode; otherwise the whole detail
 * is played. Every field reads categoryDetail.value, so a null detail gives empty strings, an id
 * of -1 and the episode branch throughout.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.detail

import android.util.Log
import androidx.compose.runtime.State
import domain.CinePlusItem
import app.daltalin.mapping.ContentMappers
import np.com.geniussystems.android.stb.nettvprime.constant.ThumbnailType
import np.com.geniussystems.android.stb.nettvprime.data.model.detail_screen.DetailScreenButton
import np.com.geniussystems.android.stb.nettvprime.data.model.detail_screen.DetailScreenButtonEnum
import np.com.geniussystems.android.stb.nettvprime.data.model.player.MediaItem
import np.com.geniussystems.android.stb.nettvprime.data.model.player.PlaybackDisplayInfo
import np.com.geniussystems.android.stb.nettvprime.data.model.screen.Screen
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.CinePlusViewModel
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.CategoryDetailModel
import np.com.geniussystems.android.stb.player_compose.player.model.TrpContent
import tracking.ContentTracker

//Handled Episode Click
fun playEpisode(
    item: DetailScreenButton,
    viewModel: CinePlusViewModel,
    featureCinePlusItem: CinePlusItem?,
    categoryName: String,
    childrenIndex: Int,
    episodeIndex: Int,
    route: (Screen) -> Unit,
    categoryDetail: State<CategoryDetailModel?>
) {
    // Only these two button kinds clear the position; any other button leaves whatever seek
    // position the view model already holds.
    if (item.buttonEnum == DetailScreenButtonEnum.PLAY ||
        item.buttonEnum == DetailScreenButtonEnum.PLAY_FROM_BEGINNING) {
        viewModel.setSeekPosition(0L)
    }
    //tracker
    ContentTracker.track(
        TrpContent(
                category = categoryName,
                genre = categoryDetail.value?.genres?.joinToString(", ") ?: "N/A",
                contentProvider = categoryDetail.value?.provider?.name ?: "",
                language = categoryDetail.value?.languages?.firstOrNull() ?: "",
                audioLanguage = categoryDetail.value?.languages?.firstOrNull() ?: "",
                contentType = categoryDetail.value?.type ?: "",
                playEpisodes = "N/A",
                parentTitle = if (!isContinueWatchingItem(viewModel))
                    featureCinePlusItem?.name ?: ""
                else
                    categoryDetail.value?.name ?: ""
            )
    )
    // getOrNull turns an out-of-range index into null rather than throwing: with two seasons,
    // childrenIndex 3 gives null children, a null episode and an id of -1 in the episode branch.
    val children = categoryDetail.value?.children?.getOrNull(childrenIndex)
    val episode = children?.episodes?.getOrNull(episodeIndex)
    // Each field repeats the same type test, and a null type counts as the episode branch. For
    // type "series", childrenIndex 0 and episodeIndex 2, the id, slug, title and images come from
    // the third episode of the first season. childrenEpisodeIndex becomes "[seasonSlug,
    // episodeSlug]" through List.toString, and the playlist gets that season's episodes with
    // season number 1. For "vod" it is "[slug]", or "[null]" if the slug is missing, and the
    // playlist is empty. The episode slug falls back to the featured item's slug, then to the
    // detail slug.
    viewModel.setMediaItem(
        MediaItem(
            id = if (categoryDetail.value?.type != "vod" &&
                categoryDetail.value?.type != "sports"
            ) episode?.id ?: -1 else categoryDetail.value?.id ?: -1,
            parentTitle = categoryDetail.value?.name ?: "",
            parentSlug = categoryDetail.value?.slug ?: "",
            slug = if (categoryDetail.value?.type != "vod" &&
                categoryDetail.value?.type != "sports"
            ) episode?.slug ?:
                featureCinePlusItem?.slug ?:
                categoryDetail.value?.slug ?: ""
            else categoryDetail.value?.slug ?: "",
            title = if (categoryDetail.value?.type != "vod" &&
                categoryDetail.value?.type != "sports"
            ) episode?.name ?: "" else categoryDetail.value?.name ?: "",
            description = if (categoryDetail.value?.type != "vod" &&
                categoryDetail.value?.type != "sports"
            ) episode?.description ?: "" else categoryDetail.value?.description ?: "",
            thumbnailImage = viewModel.getThumbnailUrl(
                if (categoryDetail.value?.type != "vod" &&
                    categoryDetail.value?.type != "sports"
                ) episode?.thumbnails.orEmpty().map(ContentMappers::thumbnailToImage)
                else categoryDetail.value?.thumbnails.orEmpty().map(ContentMappers::thumbnailToImage),
                ThumbnailType.MEDIUM_16_9
            ),
            provider = categoryDetail.value?.provider?.let {
                // The mapper runs only for a non-null provider; otherwise provider stays null.
                ContentMappers.providerToInfo(it)
            },
            bannerImage = viewModel.getThumbnailUrl(
                if (categoryDetail.value?.type != "vod" &&
                    categoryDetail.value?.type != "sports"
                ) episode?.thumbnails.orEmpty().map(ContentMappers::thumbnailToImage)
                else categoryDetail.value?.thumbnails.orEmpty().map(ContentMappers::thumbnailToImage),
                ThumbnailType.XLARGE_16_9
            ),
            type = categoryDetail.value?.type ?: "",
            childrenEpisodeIndex = if (categoryDetail.value?.type != "vod" &&
                categoryDetail.value?.type != "sports"
            ) listOf(children?.slug ?: "", episode?.slug ?: "").toString()
            else listOf(categoryDetail.value?.slug).toString(),
            genres = categoryDetail.value?.genres,
            rated = categoryDetail.value?.rated,
            playlist = if (categoryDetail.value?.type != "vod" &&
                categoryDetail.value?.type != "sports"
            ) viewModel.toPlayListItems(
                children?.episodes ?: emptyList(),
                categoryDetail.value?.name ?: "",
                childrenIndex + 1,
            ) else emptyList(),
            displayInfo = if (categoryDetail.value?.type != "vod" && categoryDetail.value?.type != "sports") {
                // Numbers shown are one-based: childrenIndex 0 and episodeIndex 4 display season
                // 1, episode 5; vod and sports get no display info.
                PlaybackDisplayInfo(
                    mainTitle = categoryDetail.value?.name ?: "",
                    episodeTitle = episode?.name ?: "",
                    seasonNumber = childrenIndex + 1,
                    episodeNumber = episodeIndex + 1,
                    showSeasonEpisodeNumbers = true
                )
            } else null

        )
    )
    // The slugs are read back from viewModel.mediaItem rather than from the values just computed
    // here.
    Log.d(
        "PLAYER ITEM",
        "childrenindex:: ${childrenIndex} , episodeIndex:: ${episodeIndex} " +
                ",parent slug: ${viewModel.mediaItem.value?.parentSlug} || " +
                "child slug: ${viewModel.mediaItem.value?.slug}"
    )
    // Navigation is the last step, so tracking and setting the media item both happen before the
    // route changes.
    route(Screen.Player)
}
