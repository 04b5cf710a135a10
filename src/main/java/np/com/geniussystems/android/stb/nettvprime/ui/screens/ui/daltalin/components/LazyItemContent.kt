/*
 * Renders one category entry of a lazy row. It works out whether the entry is focused and how far
 * it sits from the selected index, builds remembered key handlers, and passes everything to
 * DaltaLinViewMoreRowSlot. Left goes to the previous requester and right does nothing. Up goes to
 * the genre filters, or to onGenresEmpty when there are none. Down runs onFocusEnter. Gaining
 * focus runs the selection sequence, and selecting reports the category.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import domain.CategoryDomain
import domain.GenreFilterDomain
import kotlin.math.abs

private class LazyItemContent(
    private val index: Int,
    private val isFocusable: Boolean,
    private val isRowActive: Boolean,
    private val focusedIndex: Int,
    private val isDisabled: Boolean,
    private val shape: DaltaLinCardShape,
    private val focusRequesters: List<FocusRequester>,
    private val genreFilters: List<GenreFilterDomain>,
    private val onGenresPresent: () -> Unit,
    private val firstRequester: FocusRequester,
    private val onGenresEmpty: () -> Unit,
    private val onFocusEnter: () -> Unit,
    private val onBeforeSelect: () -> Unit,
    private val selectedIndex: MutableIntState,
    private val onIndexSelected: (Int) -> Unit,
    private val onAfterSelect: () -> Unit,
    private val onCategorySelected: (CategoryDomain) -> Unit,
    private val category: CategoryDomain,
    private val dropdownOpen: MutableState<Boolean>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // Any one false condition leaves the entry unfocused, even when focusedIndex equals index.
        val focused = isFocusable && isRowActive && focusedIndex == index && !isDisabled
        // An unfocused entry gets 0. For example, focusedIndex 3 with selectedIndex 1 gives abs(3
        // - 1) = 2, which is passed to the slot as index.
        val distance =
            if (!focused) {
                0
            } else {
                abs(
                    focusedIndex - selectedIndex.intValue,
                )
            }
        // focusRequesters must hold an entry for every index, or this lookup throws.
        val requester = focusRequesters[index]
        val onFocusPrevious: () -> Unit =
            remember(scope, focusRequesters, index) {
                { runCatching { focusRequesters[index - 1].requestFocus() } }
            }
        val onFocusNoOp = remember { { } }
        val onFocusFirst: () -> Unit =
            remember(genreFilters, onGenresPresent, scope, firstRequester, onGenresEmpty) {
                {
                    if (genreFilters.isNotEmpty()) {
                        onGenresPresent()
                        runCatching { firstRequester.requestFocus() }
                    } else {
                        onGenresEmpty()
                    }
                }
            }
        val onSelectItem =
            remember(onBeforeSelect, index, focusedIndex, selectedIndex, onIndexSelected, onAfterSelect) {
                {
                    // The dropdown closes before any callback runs. selectedIndex is written and
                    // onIndexSelected called only when index differs from focusedIndex, and
                    // onAfterSelect always runs last.
                    dropdownOpen.value = false
                    onBeforeSelect()
                    if (index != focusedIndex) {
                        selectedIndex.intValue = focusedIndex
                        onIndexSelected(index)
                    }
                    onAfterSelect()
                }
            }
        val onInvokeWithItem =
            remember(onCategorySelected, category) {
                {
                    onCategorySelected(
                        category,
                    )
                }
            }

        DaltaLinViewMoreRowSlot(
            shape = shape,
            focusRequester = requester,
            focusable = isFocusable,
            showBorder = false,
            focused = focused,
            index = distance,
            onMoveLeft = onFocusPrevious,
            onMoveRight = onFocusNoOp,
            onMoveUp = onFocusFirst,
            onMoveDown = onFocusEnter,
            onFocused = onSelectItem,
            onSelect = onInvokeWithItem,
            modifier = Modifier,
        )
    }
}
