/*
 * Builds the player's settings columns: three list composables turn audio, media and
 * playback-speed items into lazy columns of rows. Each list keeps one FocusRequester per item and
 * a remembered last-focused index. The rows come from a matching item-content builder, which
 * receives the indexed items, the requesters, the navigation callback, a change callback and the
 * last-focused holder. SettingPanel draws a row and reports its focus, and SettingPanelItem runs a
 * row against a composer it is handed.
 */
package np.com.geniussystems.android.stb.player_compose.player.component

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.tv.material3.Text
import np.com.geniussystems.android.stb.player_compose.player.model.AudioSettingItem
import np.com.geniussystems.android.stb.player_compose.player.model.MediaSettingItem
import np.com.geniussystems.android.stb.player_compose.player.model.PlaybackSpeedSettingItem
import np.com.geniussystems.android.stb.player_compose.player.view_model.VideoPlayerState
import np.com.geniussystems.android.stb.nettvprime.utils.sfs
import np.com.geniussystems.android.stb.nettvprime.utils.shs
import np.com.geniussystems.android.stb.nettvprime.utils.sws

/**
 * Stores the index in the given holder, and writing intValue recomposes whatever reads that state.
 */
fun setCaptionLastFocusedIndex(lastFocusedIndex: MutableIntState, index: Int) {
    lastFocusedIndex.intValue = index
}

/**
 * This setter has the same body as the caption and audio setters.
 */
fun setLastFocusedIndex(lastFocusedIndex: MutableIntState, index: Int) {
    lastFocusedIndex.intValue = index
}

fun setAudioLastFocusedIndex(lastFocusedIndex: MutableIntState, index: Int) {
    lastFocusedIndex.intValue = index
}

@Composable
fun SettingsPanelHeader(title: String) {
    // The title is bold and white, with its horizontal padding matching the rows' sws(12) inset so
    // the two line up.
    Text(
        text = title,
        color = Color.White,
        fontSize = sfs(11f),
        fontWeight = FontWeight.Bold,
        modifier = Modifier.padding(horizontal = sws(12), vertical = shs(8))
    )
}

/**
 * One row of a settings column: the chosen item bold and blue, the focused row white. focusBindings
 * carries the row's D-pad moves; Enter picks the item.
 */
@Composable
fun SettingPanel(
    text: String,
    isSelected: Boolean,
    focusRequester: FocusRequester,
    videoPlayerState: VideoPlayerState,
    onItemClicked: () -> Unit,
    focusListener: (Boolean) -> Unit,
    focusBindings: Modifier,
) {
    // Focus is read from the clickable's interaction source to choose colours, while
    // onFocusChanged reports the same focus outward through focusListener.
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused by interactionSource.collectIsFocusedAsState()
    // The caller's bindings come first, then the requester and focus listener; background is set
    // before padding, so the white fill covers the padded area.
    Row(
        modifier = focusBindings
            .focusRequester(focusRequester)
            .onFocusChanged { focusListener(it.isFocused) }
            .fillMaxWidth()
            .background(if (isFocused) Color.White else Color.Transparent)
            .clickable(interactionSource = interactionSource, indication = null, onClick = onItemClicked)
            .padding(horizontal = sws(12), vertical = shs(3)),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Focus takes priority over selection: a focused selected row shows black bold text on
        // white, an unfocused selected row shows blue bold text, and any other row shows white
        // text.
        val textColor = when {
            isFocused -> Color.Black
            isSelected -> Color(0xFF1688D2)
            else -> Color.White
        }
        Text(
            text = text,
            color = textColor,
            fontSize = sfs(10f),
            lineHeight = sfs(12f),
            fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal
        )
    }
}

/**
 * SettingPanel for rows drawn by a composer-level item lambda (AudioSettingItemContent).
 */
fun SettingPanelItem(
    text: String,
    isSelected: Boolean,
    onItemClick: () -> Unit,
    focusRequester: FocusRequester,
    videoPlayerState: VideoPlayerState,
    onFocusChanged: (Boolean) -> Unit,
    modifier: Modifier,
    composer: Composer,
    mergedComposerKeys: Int,
) {
    // The row is built as a lambda and then run with the composer and keys the caller supplies,
    // rather than those of a surrounding composition.
    val row: @Composable () -> Unit = {
        SettingPanel(text, isSelected, focusRequester, videoPlayerState, onItemClick, onFocusChanged, modifier)
    }
    // A composable lambda is compiled to a function of (Composer, changed).
    @Suppress("UNCHECKED_CAST", "CAST_NEVER_SUCCEEDS")
    (row as (Composer, Int) -> Unit).invoke(composer, mergedComposerKeys)
}

@Composable
fun AudioSettingList(
    sections: List<AudioSettingItem>,
    onAudioChanged: (String, Any) -> Unit,
    videoPlayerState: VideoPlayerState,
    onNavigate: (Int) -> Unit,
) {
    // withIndex pairs each item with its position, so [a, b] becomes [(0, a), (1, b)].
    val items = sections.withIndex().toList()
    // Keyed on the item count: a list of the same size keeps its requesters, while a size change
    // builds a fresh set with one requester per item.
    val itemFocusRequesters = remember(items.size) { items.map { FocusRequester() } }
    // It is remembered without a key, so the last-focused index survives list changes and starts
    // at 0.
    val lastFocusedIndex = remember { mutableIntStateOf(0) }
    // A null value from the content's change callback falls back to the row text, so ("English",
    // null) reports ("English", "English").
    val content = AudioSettingItemContent(
        items, itemFocusRequesters, onNavigate,
        { text, value -> onAudioChanged(text, value ?: text) }, videoPlayerState, lastFocusedIndex
    )
    LazyColumn {
        // Each entry gets one lazy item, and all items share the content type built from the
        // default key and the items.
        items(items.size, contentType = AudioItemContentType(AudioDefaultItemKey, items)) { index ->
            content(this, index, currentComposer, 0)
        }
    }
}

/**
 * This list has the same structure as the audio list, but builds rows for media items through
 * CaptionSettingItemContent.
 */
@Composable
fun MediaSettingList(
    sections: List<MediaSettingItem>,
    onMediaChanged: (String, Any) -> Unit,
    videoPlayerState: VideoPlayerState,
    onNavigate: (Int) -> Unit,
) {
    val items = sections.withIndex().toList()
    val itemFocusRequesters = remember(items.size) { items.map { FocusRequester() } }
    val lastFocusedIndex = remember { mutableIntStateOf(0) }
    // As in the audio list, a null value is replaced by the row text before onMediaChanged
    // receives it.
    val content = CaptionSettingItemContent(
        items, itemFocusRequesters, onNavigate,
        { text, value -> onMediaChanged(text, value ?: text) }, videoPlayerState, lastFocusedIndex
    )
    LazyColumn {
        items(items.size, contentType = CaptionItemContentType(CaptionDefaultItemKey, items)) { index ->
            content(this, index)
        }
    }
}

@Composable
fun PlaybackSpeedSettingList(
    sections: List<PlaybackSpeedSettingItem>,
    onPlaybackSpeedChanged: (String, Any) -> Unit,
    videoPlayerState: VideoPlayerState,
    onNavigate: (Int) -> Unit,
) {
    val items = sections.withIndex().toList()
    val itemFocusRequesters = remember(items.size) { items.map { FocusRequester() } }
    val lastFocusedIndex = remember { mutableIntStateOf(0) }
    // onPlaybackSpeedChanged receives the text again as its value when the content reports null.
    val content = PlaybackSpeedItemContent(
        items, itemFocusRequesters, onNavigate,
        { text, value -> onPlaybackSpeedChanged(text, value ?: text) }, videoPlayerState, lastFocusedIndex
    )
    LazyColumn {
        // Its content type is built from NullContentType rather than from a default item key.
        items(items.size, contentType = PlaybackSpeedContentType(NullContentType, items)) { index ->
            content(this, index)
        }
    }
}
