/*
 * Shows the playlist as a vertical lazy list inside a panel and handles remote-key navigation
 * between its entries. One focus requester is kept per item. When the current entry changes, an
 * effect scrolls to the entry whose slug matches the current media metadata and focuses it after a
 * short pause. Up and down keys move focus to the neighbouring requester, and enter passes the
 * item to the caller's click callback.
 */
package np.com.geniussystems.android.stb.player_compose.player.component

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import designsystem.Panel
import np.com.geniussystems.android.stb.nettvprime.utils.remoteKeyDown as selectableContainer
import kotlinx.coroutines.delay
import np.com.geniussystems.android.stb.player_compose.player.config.MediaMetadataConfig
import np.com.geniussystems.android.stb.player_compose.player.model.PlaylistItem
import np.com.geniussystems.android.stb.player_compose.player.view_model.VideoPlayerState
import np.com.geniussystems.android.stb.nettvprime.utils.shs
import np.com.geniussystems.android.stb.nettvprime.utils.sws

@Composable
fun VideoPlayerPlaylistPanel(
    modifier: Modifier,
    playlist: List<PlaylistItem>,
    videoPlayerState: VideoPlayerState,
    onPlayListItemClicked: (PlaylistItem) -> Unit
) {

    // Keyed only on size, so a different list of the same length reuses the old requesters;
    // requester positions match playlist positions.
    val itemFocusRequesters = remember(playlist.size) { playlist.map { FocusRequester() } }

    val currentEpisodeSlug = MediaMetadataConfig.mediaMetadata?.mediaSlug

    // indexOfFirst yields -1 when no item's slug equals the current slug.
    val currentEpisodeIndex =
        playlist.indexOfFirst { it.slug == currentEpisodeSlug }

    val playlistState = rememberLazyListState()

    // Scroll to the current episode and move focus onto it
    LaunchedEffect(itemFocusRequesters, playlistState, currentEpisodeIndex) {
        // Skips the -1 case so indexing the requesters below cannot go out of range.
        if (currentEpisodeIndex < 0 || currentEpisodeIndex >= playlist.size) return@LaunchedEffect

        playlistState.scrollToItem(currentEpisodeIndex)

        // The 200 ms pause leaves time for the scrolled-to item to compose before its requester is
        // used.
        delay(200)
        itemFocusRequesters[currentEpisodeIndex].requestFocus()
    }

    Panel {

        // The caller's modifier goes to the list, not to the panel around it.
        LazyColumn(
            modifier = modifier,
            state = playlistState,
            contentPadding = PaddingValues(
                top = shs(12),
                start = sws(12),
                end = sws(12)
            )
        ) {
            // withIndex pairs each item with its position so the key handlers can reach
            // neighbouring requesters; index 0 ignores Up, the last index ignores Down.
            items(playlist.withIndex().toList()) { (index, playlistItem) ->

                PlaylistItemCard(
                    modifier = Modifier
                        .selectableContainer(
                            onUp = {
                                if (index > 0 && !playlistState.isScrollInProgress) {
                                    // Key presses arriving while the list is still scrolling are
                                    // dropped, not queued.
                                    itemFocusRequesters[index - 1].requestFocus()
                                }
                            },
                            onDown = {
                                if (index < itemFocusRequesters.size - 1 && !playlistState.isScrollInProgress) {
                                    itemFocusRequesters[index + 1].requestFocus()
                                }
                            },
                            onEnter = {
                                onPlayListItemClicked(playlist[index])
                            }
                        ).padding(PaddingValues(bottom = shs(8))),
                    playlistItem = playlistItem,
                    focused = playlistItem.slug == currentEpisodeSlug,
                    focusRequester = itemFocusRequesters[index],
                    onFocused = {
                        videoPlayerState.seekTo(Int.MAX_VALUE)
                    }
                )
            }
        }

    }


}
