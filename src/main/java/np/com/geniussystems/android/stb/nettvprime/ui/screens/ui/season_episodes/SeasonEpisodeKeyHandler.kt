/*
 * Handles remote-control keys for one episode row of a season's episode list. Up and down move
 * selection and focus to the neighbouring episode through focusEpisodeItem, which first scrolls
 * the lazy list when the target is off screen. Left and back return focus to whichever season is
 * marked true in the shared map. Enter either sends a non-subscriber to package purchase, or
 * resets the seek position, records a tracking event, builds a MediaItem from the category detail,
 * the selected season and this episode, and then opens the player.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.season_episodes

import android.view.KeyEvent
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.focus.FocusRequester

import tracking.ContentTracker

import domain.CinePlusItem

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.runtime.withFrameNanos

import common.Logger

import app.daltalin.mapping.ContentMappers

import np.com.geniussystems.android.stb.nettvprime.constant.ThumbnailType
import np.com.geniussystems.android.stb.nettvprime.data.model.player.MediaItem
import np.com.geniussystems.android.stb.nettvprime.data.model.player.PlaybackDisplayInfo
import np.com.geniussystems.android.stb.nettvprime.data.model.screen.Screen
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.CinePlusViewModel
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DetailScreenViewModel
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.CategoryDetailModel
import np.com.geniussystems.android.stb.networkcall.data.model.cineplus.Episode
import np.com.geniussystems.android.stb.player_compose.player.model.TrpContent

/**
 * One handler exists per episode row. index is this episode's position in episodeList, in
 * episodeItemRequester and in the selected season's episodes. Key codes other than the five
 * handled below are ignored.
 */
internal class SeasonEpisodeKeyHandler(
    private val index: Int,
    private val selectedSeasonIndexMap: SnapshotStateMap<Int, Boolean>,
    private val viewModel: CinePlusViewModel,
    private val cinePlusItem: CinePlusItem?,
    private val categoryName: String,
    private val detailScreenViewModel: DetailScreenViewModel,
    private val episode: Episode,
    private val route: (Screen) -> Unit,
    private val episodeItemRequester: List<FocusRequester>,
    private val episodeListState: LazyListState,
    private val episodeFocusScope: CoroutineScope,
    private val episodeList: MutableState<List<Episode>>,
    private val seasonItemFocusRequester: List<FocusRequester>,
    private val categoryDetail: State<CategoryDetailModel?>,
) : (Int) -> Unit {
    override fun invoke(keyCode: Int) {
        when (keyCode) {
            // Nothing happens on the first episode. focusEpisodeItem also drops any target outside
            // episodeItemRequester.
            KeyEvent.KEYCODE_DPAD_UP -> {
                // up arrow
                if (index > 0) {
                    focusEpisodeItem(
                        episodeItemRequester,
                        detailScreenViewModel,
                        episodeListState,
                        episodeFocusScope,
                        index,
                        index - 1
                    )
                }
            }

            // On the last episode the key does nothing. It also does nothing when episodeList is
            // empty, because size - 1 is then -1.
            KeyEvent.KEYCODE_DPAD_DOWN -> {
                // down arrow
                if (index < episodeList.value.size - 1) {
                    focusEpisodeItem(
                        episodeItemRequester,
                        detailScreenViewModel,
                        episodeListState,
                        episodeFocusScope,
                        index,
                        index + 1
                    )
                }
            }

            // Each season whose map value is true is asked for focus in turn. If none is true, the
            // key does nothing. A map key outside seasonItemFocusRequester throws from the list
            // lookup.
            KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_BACK -> {
                // left arrow or back button
                selectedSeasonIndexMap.forEach { (key, value) ->
                    if (value) {
                        val focusRequester = seasonItemFocusRequester[key]
                        focusRequester.requestFocus()
                    }
                }
            }

            KeyEvent.KEYCODE_ENTER -> {
                // enter key
                if (!isSubscribedUser(viewModel)) {
                    // Only subscribers play; non-subscribers are routed to package buy.
                    route(Screen.PackageBuy)
                    // Returning here means none of the seek, tracking or media item steps below
                    // run for a non-subscriber.
                    return
                }
                // Playback of the chosen episode is set to start from position 0 before the item
                // is built.
                viewModel.setSeekPosition(0L)
                // Only the first listed language is used, and it fills both language and audio
                // language. With no languages or no category detail it is an empty string.
                val selectedLanguage = categoryDetail.value?.languages?.firstOrNull() ?: ""
                val contentType = categoryDetail.value?.type ?: ""
                val brand = if (!isSubscribedUser(viewModel)) {
                    cinePlusItem?.name ?: ""
                } else {
                    categoryDetail.value?.name ?: ""
                }

                val provider: String = categoryDetail.value?.provider?.name ?: ""
                // Genres [Drama, Thriller] give "Drama, Thriller". Null genres give "N/A", and an
                // empty list gives an empty string.
                val genres = categoryDetail.value?.genres?.joinToString(", ") ?: "N/A"

                ContentTracker.track(
                    TrpContent(
                        category = categoryName,
                        genre = genres,
                        contentProvider = provider,
                        language = selectedLanguage,
                        audioLanguage = selectedLanguage,
                        contentType = contentType,
                        playEpisodes = "N/A",
                        parentTitle = brand
                    )
                )

                // For type "vod" the item takes the category's own id and uses the episode slug as
                // its parent slug. Otherwise the id comes from the episode at index inside the
                // season at selectedEpisodeState, and the parent slug is the category slug. The ?.
                // calls only guard nulls, so get throws when the season or episode index is
                // outside its list, and missing ids become -1. Displayed numbers are 1-based:
                // selectedEpisodeState 0 with index 2 shows season 1, episode 3. Vod items get no
                // display info.
                viewModel.setMediaItem(
                    MediaItem(
                        id = if (categoryDetail.value?.type == "vod") categoryDetail.value?.id
                            ?: -1 else categoryDetail.value?.children?.get(
                            detailScreenViewModel.selectedEpisodeState.value
                        )?.episodes?.get(
                            index
                        )?.id ?: -1,
                        parentTitle = categoryDetail.value?.name ?: "",
                        parentSlug = if (categoryDetail.value?.type == "vod") episode.slug.orEmpty() else categoryDetail.value?.slug
                            ?: "",
                        slug = episode.slug.orEmpty(),
                        title = episode.name.orEmpty(),
                        description = categoryDetail.value?.description ?: "",
                        thumbnailImage = viewModel.getThumbnailUrl(
                            episode.thumbnails.orEmpty().map(ContentMappers::thumbnailToImage),
                            ThumbnailType.MEDIUM_16_9
                        ),
                        provider = categoryDetail.value?.provider?.let { ContentMappers.providerToInfo(it) },
                        bannerImage = viewModel.getThumbnailUrl(
                            episode.thumbnails.orEmpty().map(ContentMappers::thumbnailToImage),
                            ThumbnailType.XLARGE_16_9
                        ),
                        playlist = viewModel.toPlayListItems(
                            episodeList.value,
                            categoryDetail.value?.name ?: "",
                            detailScreenViewModel.selectedEpisodeState.value + 1
                        ),
                        type = categoryDetail.value?.type ?: "",
                        childrenEpisodeIndex = if (categoryDetail.value?.type == "vod") {
                            // For vod this is the category slug in list form. For example, slug
                            // movie-a gives "[movie-a]", and a null slug gives "[null]".
                            mutableListOf(categoryDetail.value?.slug).toString()
                        } else {
                            // Otherwise it is the season slug followed by the episode slug, as in
                            // "[season-1, episode-3]". A missing slug leaves an empty entry, as in
                            // "[season-1, ]".
                            listOf(
                                categoryDetail.value?.children?.get(
                                    detailScreenViewModel.selectedEpisodeState.value
                                )?.slug ?: "",
                                categoryDetail.value?.children?.get(
                                    detailScreenViewModel.selectedEpisodeState.value
                                )?.episodes?.get(
                                    index
                                )?.slug ?: ""
                            ).toString()
                        },
                        genres = categoryDetail.value?.genres,
                        rated = categoryDetail.value?.rated,
                        displayInfo = if (categoryDetail.value?.type == "vod") null else PlaybackDisplayInfo(
                            mainTitle = categoryDetail.value?.name ?: "",
                            episodeTitle = episode.name,
                            seasonNumber = detailScreenViewModel.selectedEpisodeState.value + 1,
                            episodeNumber = index + 1,
                            showSeasonEpisodeNumbers = true
                        )
                    )
                )
                // The slugs are read back from viewModel.mediaItem, so the log shows what the view
                // model holds after setMediaItem.
                Logger.debug(
                    "PLAYER ITEM",
                    " parent slug: ${viewModel.mediaItem.value?.parentSlug} || child slug: ${viewModel.mediaItem.value?.slug}"
                )
                // Navigation to the player is the last step, after the seek position, the tracking
                // event and the media item have all been set.
                route.invoke(Screen.Player)
            }
        }
    }
}

// Focuses the episode at targetIndex (and selects it), scrolling the row to it first when it is
// not laid out; indices outside the row are ignored.
private fun focusEpisodeItem(
    episodeItemRequester: List<FocusRequester>,
    detailScreenViewModel: DetailScreenViewModel,
    episodeListState: LazyListState,
    episodeFocusScope: CoroutineScope,
    currentIndex: Int,
    targetIndex: Int
) {
    // This guard protects the requester lookups below and the scroll target. The callers' own
    // bounds checks use episodeList instead.
    if (targetIndex !in episodeItemRequester.indices) return
    // Selection changes at once, before the coroutine runs, so it updates even if the later focus
    // request fails.
    detailScreenViewModel.setSelectedChild(targetIndex)
    episodeFocusScope.launch {
        // Visibility is judged from the last layout pass. A target already on screen gets focus
        // without any scrolling.
        if (episodeListState.layoutInfo.visibleItemsInfo.none { it.index == targetIndex }) {
            // Scrolling to the smaller index puts the upper of the two items at the top. Moving
            // down from 5 to 6 scrolls to 5, and moving up from 5 to 4 scrolls to 4.
            episodeListState.scrollToItem(minOf(targetIndex, currentIndex).coerceAtLeast(0))
            // Waiting one frame lets the list compose the scrolled-in item, so its requester is
            // attached before focus is requested.
            withFrameNanos { }
        }
        // Any exception from requestFocus, such as from a requester not attached to a node, is
        // caught, and the focus move is quietly skipped.
        runCatching { episodeItemRequester[targetIndex].requestFocus() }
    }
}
