/*
 * Draws a TV header row with a bold title and, when genre filters exist, a horizontally scrolling
 * strip of genre chips. Each chip works out its own selected state by comparing its genre with
 * selectedGenre, and reports its genre (or null) through onGenreSelected on Enter or click. Left
 * and right on the D-pad move focus between chips through a list of FocusRequesters. The first
 * chip uses the caller's chipFocusRequester, so the caller can put focus into the strip. Up and
 * down are handed to the caller's callbacks.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Text
import domain.GenreFilterDomain
import np.com.geniussystems.android.stb.nettvprime.utils.sfs
import np.com.geniussystems.android.stb.nettvprime.utils.sws
@Composable
fun DaltaLinCategoryHeader(
    title: String,
    genreFilters: List<GenreFilterDomain>,
    selectedGenre: String?,
    onGenreSelected: (String?) -> Unit,
    chipFocusRequester: FocusRequester = FocusRequester(),
    onChipFocused: () -> Unit = {},
    onMoveUpFromChips: () -> Unit = {},
    onMoveDownFromChips: () -> Unit = {},
    modifier: Modifier = Modifier
) {
    // The requesters are keyed on the filter count, so a new list is made whenever the count
    // changes. The entry at index 0 is never attached, because the first chip registers
    // chipFocusRequester instead.
    val chipRequesters = remember(genreFilters.size) { List(genreFilters.size) { FocusRequester() } }
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = sws(24)),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = title,
            color = Color.White,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        // The chip strip is left out entirely for an empty list. Its weight lets it take whatever
        // width the title leaves.
        if (genreFilters.isNotEmpty()) {
            LazyRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                modifier = Modifier
                    .weight(1f)
                    .focusGroup()
            ) {
                // Putting the index first keeps keys unique even when filters repeat. For example,
                // two filters with genre "Drama" and display name "Drama" give the keys
                // "0-Drama-Drama" and "1-Drama-Drama". Null fields become empty text.
                itemsIndexed(
                    items = genreFilters,
                    key = { index, filter ->
                        "$index-${filter.genre ?: ""}-${filter.displayName ?: ""}"
                    },
                    contentType = { _, _ -> null }) { index, filter ->

                    // Trimmed genre, or null when blank; this is what gets reported on selection
                    val genre = filter.genre?.trim()?.takeIf { it.isNotBlank() }
                    // The match ignores case and surrounding spaces, so genre " Action " matches
                    // selectedGenre "action". A chip with a blank genre has null here, so it
                    // counts as selected when selectedGenre is null.
                    val isSelected = genre?.lowercase() == (selectedGenre?.trim()?.lowercase())
                    // A null or blank display name is shown as "All".
                    val label = (filter.displayName ?: "").ifBlank { "All" }
                    // Each chip keeps its own focus flag, which drives the border, background and
                    // text colours below.
                    val isFocused = remember { mutableStateOf(false) }
                    Box(
                        modifier = Modifier
                            .focusRequester(if (index == 0) chipFocusRequester else chipRequesters[index])
                            .onFocusChanged {
                                isFocused.value = it.isFocused
                                // onChipFocused runs every time any chip gains focus, not only the
                                // first one.
                                if (it.isFocused) onChipFocused()
                            }
                            .focusable()
                            .onKeyEvent {
                                // Only key-down events are handled
                                if (it.type != KeyEventType.KeyDown) return@onKeyEvent false
                                // Each handled key returns true to consume the event, so the
                                // default focus search does not also move focus.
                                return@onKeyEvent when (it.key) {
                                    Key.DirectionLeft -> {
                                        if (index > 0) {
                                            // The chip to the left is reached through the same
                                            // requester it registered with, which is
                                            // chipFocusRequester when that chip is at index 0.
                                            // runCatching swallows any exception thrown by
                                            // requestFocus, for example when the target chip is
                                            // not composed in the lazy row.
                                            runCatching { if (index - 1 == 0) chipFocusRequester.requestFocus() else chipRequesters[index - 1].requestFocus() }
                                        }
                                        // Left on the first chip is still consumed, so focus stays
                                        // where it is.
                                        true
                                    }
                                    // index + 1 is never 0, so the right-hand neighbour is always
                                    // in chipRequesters. Right on the last chip is consumed and
                                    // does nothing.
                                    Key.DirectionRight -> { if (index < genreFilters.lastIndex) runCatching { chipRequesters[index + 1].requestFocus() }; true }
                                    Key.DirectionUp -> { onMoveUpFromChips(); true }
                                    Key.DirectionDown -> { onMoveDownFromChips(); true }
                                    // Enter reports the trimmed genre, or null for a chip whose
                                    // genre is blank.
                                    Key.Enter, Key.NumPadEnter -> { onGenreSelected(genre); true }
                                    else -> false
                                }
                            }
                            .widthIn(max = 180.dp)
                            .border(
                                width = 1.dp, shape = RoundedCornerShape(14.dp),
                                color = if (isFocused.value || isSelected) Color.White else Color.Transparent
                            )
                            .background(
                                if (isFocused.value) Color.White else if (isSelected) Color.Gray else Color.Gray,
                                RoundedCornerShape(14.dp)
                            )
                            .clickable { onGenreSelected(genre) }
                            .padding(horizontal = 12.dp, vertical = 6.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // The text turns gray while the chip is focused so that it stands out
                        // against the white focused background.
                        Text(
                            text = label,
                            color = if (isFocused.value) Color.Gray else Color.White,
                            fontSize = sfs(12f),
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                }
            }
        }
    }
}
