/*
 * Adds one lazy-list item per entry in items and draws each as a landscape, square or portrait
 * card, chosen by rowCardShape. A card counts as focused only when cards are enabled, this row is
 * active, its index equals focusedColumn and the banner row is not active. D-pad callbacks move
 * focus through focusRequesters to neighbouring cards, the drawer, the view-more column or the
 * genre chip area, or pass it to the caller's up/down handlers. On gaining focus, a card updates
 * previousFocusedIndex and isChipAreaFocused and reports its column, so the caller keeps that
 * shared state in step with items.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.tv.material3.Text
import domain.ItemDomain
import kotlin.math.abs
import np.com.geniussystems.android.stb.nettvprime.utils.sfs
import np.com.geniussystems.android.stb.nettvprime.utils.shs
import np.com.geniussystems.android.stb.nettvprime.utils.sws
/**
 * focusRequesters needs at least items.size entries, because focusRequesters[index] is read
 * directly and throws when short; neighbour lookups use getOrNull, so a missing neighbour leaves
 * focus where it is.
 */
fun LazyListScope.daltaLinRowItemContent(
    items: List<ItemDomain>,
    cardsFocusEnabled: Boolean,
    isActiveRow: Boolean,
    focusedColumn: Int,
    isBannerRowActive: Boolean,
    rowCardShape: DaltaLinCardShape,
    focusRequesters: List<FocusRequester>,
    lazyRowState: LazyListState,
    onOpenDrawerFromFirstItem: () -> Unit,
    clampedShowViewMore: Boolean,
    clampedDisplayedItems: List<ItemDomain>,
    viewMoreColumnIndex: Int,
    genreFilters: List<String>,
    onChipFocused: () -> Unit,
    chipFocusRequester: FocusRequester,
    onMoveUp: () -> Unit,
    onMoveDown: () -> Unit,
    onListFocused: () -> Unit,
    previousFocusedIndex: MutableIntState,
    onFocusedColumnChange: (Int) -> Unit,
    onRowBecameActive: () -> Unit,
    onItemSelected: (ItemDomain) -> Unit,
    isChipAreaFocused: MutableState<Boolean>,
) {
    // gapFocus stays 0 for every unfocused card; for the focused card, a jump from column 2 to
    // column 5 gives abs(5 - 2) = 3, and the card receives this as its index argument.
    itemsIndexed(items) { index, item ->
        val isFocused = cardsFocusEnabled && isActiveRow && index == focusedColumn && !isBannerRowActive
        // Distance from the previously focused column
        val gapFocus = if (isFocused) abs(focusedColumn - previousFocusedIndex.intValue) else 0
        // Each of the three shape branches wires identical navigation and focus callbacks, so a
        // navigation change must be made in all three.
        when (rowCardShape) {
            DaltaLinCardShape.LANDSCAPE_16_9 -> {
                Column {
                    // showTitle is false because the name is drawn by the Text below. In
                    // onFocused, previousFocusedIndex takes the old focusedColumn before
                    // onFocusedColumnChange(index) reports the new one. Moving from column 2 to 3
                    // stores 2, then focusedColumn becomes 3 and the next composition computes
                    // gapFocus 1.
                    DaltaLinLandscapeCard(
                        item = item,
                        focusRequester = focusRequesters[index],
                        enabled = cardsFocusEnabled,
                        isFocused = isFocused,
                        showSelector = true,
                        isPendingFocus = false,
                        index = gapFocus,
                        width = sws(DaltaLinLandscapeCardWidth),
                        height = shs(98),
                        showTitle = false,
                        onMoveLeft = {
                            if (index == 0) {
                                // From the first card, left opens the drawer instead of moving
                                // focus inside the row.
                                onOpenDrawerFromFirstItem()
                            } else {
                                // Requests focus on the card one column to the left.
                                focusRequesters.getOrNull(index - 1)?.requestFocus()
                            }
                        },
                        onMoveRight = {
                            if (clampedShowViewMore && index == clampedDisplayedItems.lastIndex) {
                                focusRequesters.getOrNull(viewMoreColumnIndex)?.requestFocus()
                            } else {
                                // On the last card with no view-more, index + 1 is past the list,
                                // getOrNull returns null and the key press does nothing.
                                focusRequesters.getOrNull(index + 1)?.requestFocus()
                            }
                        },
                        onMoveUp = {
                            if (genreFilters.isNotEmpty()) {
                                // The caller is notified before the chip requester takes focus, so
                                // its state already marks the chip area when focus arrives.
                                onChipFocused()
                                chipFocusRequester.requestFocus()
                            } else {
                                // With no genre filters there is no chip area, so up goes to the
                                // caller's handler.
                                onMoveUp()
                            }
                        },
                        onMoveDown = onMoveDown,
                        onFocused = {
                            onListFocused()
                            isChipAreaFocused.value = false
                            previousFocusedIndex.intValue = focusedColumn
                            onFocusedColumnChange(index)
                            onRowBecameActive()
                        },
                        onSelect = { onItemSelected(item) },
                    )
                    // Space between the card and its title.
                    Spacer(modifier = Modifier.height(shs(8)))
                    // The title is as wide as the card, so it wraps at the card's width and is cut
                    // with an ellipsis after two lines.
                    Text(
                        text = item.name.toString(),
                        modifier = Modifier.width(sws(DaltaLinLandscapeCardWidth)),
                        color = Color.White,
                        fontSize = sfs(13.0f),
                        fontWeight = FontWeight.SemiBold,
                        lineHeight = sfs(16.5f),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                    )
                    // The description and the space above it are left out when the description is
                    // null, empty or only whitespace, so such cards end right after the title.
                    if (!item.description.isNullOrBlank()) {
                        Column {
                            Spacer(modifier = Modifier.height(shs(6)))
                            // Dimmed to 58% alpha and limited to one line, so it sits below the
                            // title with less emphasis.
                            Text(
                                text = item.description,
                                modifier = Modifier.width(sws(DaltaLinLandscapeCardWidth)),
                                color = Color.White.copy(alpha = 0.58f),
                                fontSize = sfs(12.0f),
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                            )
                        }
                    }
                }
            }

            DaltaLinCardShape.SQUARE_1_1 -> {
                // The square card gets a fixed sws(120) width and no height argument, and has no
                // title or description under it.
                DaltaLinSquareCard(
                    item = item,
                    focusRequester = focusRequesters[index],
                    enabled = cardsFocusEnabled,
                    isFocused = isFocused,
                    showSelector = true,
                    isPendingFocus = false,
                    index = gapFocus,
                    width = sws(120),
                    showTitle = false,
                    onMoveLeft = {
                        if (index == 0) {
                            // Same drawer hand-off from the first column as in the landscape
                            // branch.
                            onOpenDrawerFromFirstItem()
                        } else {
                            focusRequesters.getOrNull(index - 1)?.requestFocus()
                        }
                    },
                    onMoveRight = {
                        if (clampedShowViewMore && index == clampedDisplayedItems.lastIndex) {
                            // Same view-more jump from the last displayed card as in the landscape
                            // branch.
                            focusRequesters.getOrNull(viewMoreColumnIndex)?.requestFocus()
                        } else {
                            focusRequesters.getOrNull(index + 1)?.requestFocus()
                        }
                    },
                    onMoveUp = {
                        if (genreFilters.isNotEmpty()) {
                            onChipFocused()
                            chipFocusRequester.requestFocus()
                        } else {
                            onMoveUp()
                        }
                    },
                    onMoveDown = onMoveDown,
                    onFocused = {
                        onListFocused()
                        isChipAreaFocused.value = false
                        previousFocusedIndex.intValue = focusedColumn
                        onFocusedColumnChange(index)
                        onRowBecameActive()
                    },
                    onSelect = { onItemSelected(item) },
                )
            }

            DaltaLinCardShape.PORTRAIT_9_16 -> {
                // The portrait card uses the same sws(120) width as the square card and, like it,
                // shows nothing under it.
                PortraitCard(
                    item = item,
                    focusRequester = focusRequesters[index],
                    enabled = cardsFocusEnabled,
                    isFocused = isFocused,
                    showSelector = true,
                    isPendingFocus = false,
                    index = gapFocus,
                    width = sws(120),
                    showTitle = false,
                    onMoveLeft = {
                        if (index == 0) {
                            // Left from the first portrait card opens the drawer.
                            onOpenDrawerFromFirstItem()
                        } else {
                            focusRequesters.getOrNull(index - 1)?.requestFocus()
                        }
                    },
                    onMoveRight = {
                        if (clampedShowViewMore && index == clampedDisplayedItems.lastIndex) {
                            // Right from the last displayed portrait card goes to the view-more
                            // column when it is shown.
                            focusRequesters.getOrNull(viewMoreColumnIndex)?.requestFocus()
                        } else {
                            focusRequesters.getOrNull(index + 1)?.requestFocus()
                        }
                    },
                    onMoveUp = {
                        if (genreFilters.isNotEmpty()) {
                            // Up goes to the chip row whenever genre filters exist, as in the
                            // other shapes.
                            onChipFocused()
                            chipFocusRequester.requestFocus()
                        } else {
                            onMoveUp()
                        }
                    },
                    onMoveDown = onMoveDown,
                    onFocused = {
                        onListFocused()
                        isChipAreaFocused.value = false
                        previousFocusedIndex.intValue = focusedColumn
                        onFocusedColumnChange(index)
                        onRowBecameActive()
                    },
                    onSelect = { onItemSelected(item) },
                )
            }
        }
    }
}
