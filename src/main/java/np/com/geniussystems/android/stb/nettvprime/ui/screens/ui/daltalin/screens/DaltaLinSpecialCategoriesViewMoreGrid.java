/*
 * Serves as the content callback for a lazy grid. Given the grid scope, it calls populateGrid with
 * the 24 values captured at construction, followed by the scope. Those values include layout
 * inputs such as the column count and the card size and shape. They also include read-only State
 * holders for selection and paging, mutable holders for focus and loading-more, a coroutine scope,
 * the grid state, the view model and the item handlers. The state holders are the same objects the
 * screen holds, while the int, float and String fields stay fixed for the life of the instance.
 */
package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens;

import androidx.compose.foundation.lazy.grid.LazyGridState;
import androidx.compose.foundation.lazy.grid.LazyGridScope;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.focus.FocusRequester;
import androidx.compose.ui.graphics.Shape;

import java.util.List;

import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;
import functions.ComposeFunction1;
import functions.ComposeFunction2;

import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.DaltaLinCardShape;
import np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.components.DaltaLinImageHolder;
import np.com.geniussystems.android.stb.nettvprime.ui.screens.viewmodel.DaltaLinSpecialCategoriesViewMoreViewModel;

/**
 * Grid content callback that fills the special categories grid with the captured state.
 */
public final class DaltaLinSpecialCategoriesViewMoreGrid implements ComposeFunction1 {
    /**
     * columnCount is final, so showing a different column count needs a new instance of this
     * class.
     */
    public final int columnCount;
    /**
     * selectedIndexState, pageState and totalPagesState are read-only State. focusedItemState,
     * lastFocusedState and loadingMoreState are MutableState. The raw types carry no value type,
     * so the compiler cannot tell members of either group apart.
     */
    public final State selectedIndexState;
    public final MutableState focusedItemState;
    public final MutableIntState focusIndexState;
    public final DaltaLinImageHolder imageHolder;
    public final Shape cardStyle;
    /**
     * cardWidth and cardHeight are both floats with cardShape between them. Swapping the two
     * compiles and passes the height as the width. cardStyle is a Shape and cardShape a
     * DaltaLinCardShape, so those two cannot be swapped.
     */
    public final float cardWidth;
    public final DaltaLinCardShape cardShape;
    public final float cardHeight;
    public final List items;
    public final MutableState lastFocusedState;
    public final MutableState loadingMoreState;
    /**
     * coroutineScope, gridState and viewModel are only handed on to populateGrid. This class
     * launches nothing and reads no state itself.
     */
    public final CoroutineScope coroutineScope;
    public final LazyGridState gridState;
    public final DaltaLinSpecialCategoriesViewMoreViewModel viewModel;
    public final State pageState;
    public final State totalPagesState;
    /**
     * categoryId and title are both Strings, and onItemClick, onItemFocused and onLoadMore are all
     * ComposeFunction1. Their order must match populateGrid exactly, since the compiler
     * accepts any swap among them.
     */
    public final String categoryId;
    public final ComposeFunction1 onItemClick;
    public final String title;
    public final ComposeFunction1 onItemFocused;
    public final ComposeFunction1 onLoadMore;
    public final ComposeFunction2 onPlay;
    /**
     * firstItemFocusRequester is the last captured value and sits just before the grid scope in
     * the call.
     */
    public final FocusRequester firstItemFocusRequester;

    /**
     * The constructor checks nothing. Nulls and any other values are stored exactly as given.
     */
    public DaltaLinSpecialCategoriesViewMoreGrid(int columnCount, State selectedIndexState, MutableState focusedItemState, MutableIntState focusIndexState, DaltaLinImageHolder imageHolder, Shape cardStyle, float cardWidth, DaltaLinCardShape cardShape, float cardHeight, List items, MutableState lastFocusedState, MutableState loadingMoreState, CoroutineScope coroutineScope, LazyGridState gridState, DaltaLinSpecialCategoriesViewMoreViewModel viewModel, State pageState, State totalPagesState, String categoryId, ComposeFunction1 onItemClick, String title, ComposeFunction1 onItemFocused, ComposeFunction1 onLoadMore, ComposeFunction2 onPlay, FocusRequester firstItemFocusRequester) {
        this.columnCount = columnCount;
        this.selectedIndexState = selectedIndexState;
        this.focusedItemState = focusedItemState;
        this.focusIndexState = focusIndexState;
        this.imageHolder = imageHolder;
        this.cardStyle = cardStyle;
        this.cardWidth = cardWidth;
        this.cardShape = cardShape;
        this.cardHeight = cardHeight;
        this.items = items;
        this.lastFocusedState = lastFocusedState;
        this.loadingMoreState = loadingMoreState;
        this.coroutineScope = coroutineScope;
        this.gridState = gridState;
        this.viewModel = viewModel;
        this.pageState = pageState;
        this.totalPagesState = totalPagesState;
        this.categoryId = categoryId;
        this.onItemClick = onItemClick;
        this.title = title;
        this.onItemFocused = onItemFocused;
        this.onLoadMore = onLoadMore;
        this.onPlay = onPlay;
        this.firstItemFocusRequester = firstItemFocusRequester;
    }

    @Override
    public final Object invoke(Object gridScope) {
        // The grid scope is the only value supplied at call time and is cast to LazyGridScope, so a
        // different type throws ClassCastException. All 24 captured values are passed ahead of it
        // in constructor order.
        DaltaLinSpecialCategoriesViewMoreScreenKt.populateGrid(this.columnCount, this.selectedIndexState, this.focusedItemState, this.focusIndexState, this.imageHolder, this.cardStyle, this.cardWidth, this.cardShape, this.cardHeight, this.items, this.lastFocusedState, this.loadingMoreState, this.coroutineScope, this.gridState, this.viewModel, this.pageState, this.totalPagesState, this.categoryId, this.onItemClick, this.title, this.onItemFocused, this.onLoadMore, this.onPlay, this.firstItemFocusRequester, (LazyGridScope) gridScope);
        return Unit.INSTANCE;
    }
}
